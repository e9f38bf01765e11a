/* Stand-in for the SO utilities (framework not available): rows of a reference table looked up by one key column. */
package so.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableMap {

	private final List<Map<String, String>> rows;
	private final String keyColumn;
	private final String labelColumn;

	public TableMap(List<Map<String, String>> rows, String keyColumn, String labelColumn) {
		this.rows = rows;
		this.keyColumn = keyColumn;
		this.labelColumn = labelColumn;
	}

	public List<Map<String, String>> getRows() {
		return rows;
	}

	public String getKeyColumn() {
		return keyColumn;
	}

	/** The keys with what is shown beside them. */
	public Map<String, String> labels() {
		Map<String, String> labels = new LinkedHashMap<>();
		for (Map<String, String> row : rows) {
			labels.put(row.get(keyColumn), labelColumn == null ? null : row.get(labelColumn));
		}
		return labels;
	}

	public String[] keys() {
		return new ArrayList<>(labels().keySet()).toArray(new String[0]);
	}
}
