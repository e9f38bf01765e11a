/* Stand-in for the UN kernel (not available): a document with its reference tables. */
package un.kernel.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import so.kernel.core.Document;
import so.kernel.server.MiddleServer;
import so.util.TableMap;

public class KDocument extends Document {

	/** The table's rows valid at the working date, keyed on its first column (index 0) or its second. */
	public TableMap htModel(String table, int index) {
		Object wde = de("WDE") == null ? null : de("WDE").getContent();
		List<Map<String, String>> rows = MiddleServer.table(table, wde instanceof Date ? (Date) wde : null);
		List<String> columns = new ArrayList<>(rows.isEmpty() ? List.of("", "") : rows.get(0).keySet());
		return new TableMap(rows, columns.get(index == 0 ? 0 : 1), null);
	}

	public TableMap ht(String table, int index) {
		return htModel(table, index);
	}
}
