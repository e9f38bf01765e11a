/* Stand-in for the ADT commons library (not available): a lookup model restricted to the allowed keys. */
package un.adtcommons.client.swing.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import so.kernel.core.Data;
import so.util.TableMap;

public class RestrictComboBoxModelMultipleDataFactory {

	/** The rows that hold one of the allowed values (a String[] content), shown by their key column. */
	public static TableMap getComponent(Data allowed, TableMap model, String format, String keyColumn) {
		List<String> keys = allowed.getContent() == null ? List.of() : Arrays.asList((String[]) allowed.getContent());
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> row : model.getRows()) {
			if (row.values().stream().anyMatch(keys::contains)) {
				rows.add(row);
			}
		}
		return new TableMap(rows, keyColumn, null);
	}
}
