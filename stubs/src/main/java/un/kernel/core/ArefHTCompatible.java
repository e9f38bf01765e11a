/* Stand-in for the UN kernel (not available): finds rows of the reference tables valid at a date. */
package un.kernel.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import so.kernel.server.MiddleServer;

public class ArefHTCompatible {

	private static boolean matches(Map<String, String> row, String[] columns, Object[] values) {
		for (int i = 0; i < columns.length; i++) {
			if (!String.valueOf(values[i]).equals(row.get(columns[i]))) {
				return false;
			}
		}
		return true;
	}

	/** The rows (ArefHTRow) whose columns hold the values. */
	public Iterator<Object> find(String table, Date date, String[] columns, String[] values) {
		List<Object> rows = new ArrayList<>();
		for (Map<String, String> row : MiddleServer.table(table, date)) {
			if (matches(row, columns, values)) {
				rows.add(new ArefHTRow(row));
			}
		}
		return rows.iterator();
	}

	/** The values of the result column (null when empty) in the rows whose key column holds the key. */
	public Iterator<Object> find(String table, Date date, String resultColumn, String keyColumn, String key) {
		List<Object> values = new ArrayList<>();
		for (Map<String, String> row : MiddleServer.table(table, date)) {
			if (key.equals(row.get(keyColumn))) {
				String value = row.get(resultColumn);
				values.add(value == null || value.isEmpty() ? null : value);
			}
		}
		return values.iterator();
	}

	public boolean contains(String table, Date date, String[] columns, Object[] values) {
		for (Map<String, String> row : MiddleServer.table(table, date)) {
			if (matches(row, columns, values)) {
				return true;
			}
		}
		return false;
	}

	public void closeIterator(Iterator<?> iterator) {
	}
}
