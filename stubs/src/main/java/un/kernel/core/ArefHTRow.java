/* Stand-in for the UN kernel (not available): a row of a reference table. */
package un.kernel.core;

import java.util.Map;

public class ArefHTRow {

	private final Map<String, String> row;

	public ArefHTRow(Map<String, String> row) {
		this.row = row;
	}

	public Object get(String column) {
		return row.get(column);
	}
}
