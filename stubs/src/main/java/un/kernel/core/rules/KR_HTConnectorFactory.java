/* Stand-in for the UN kernel (not available): rules that fill elements from the reference table row of a code. */
package un.kernel.core.rules;

import java.util.Date;
import java.util.Map;

import so.kernel.core.Data;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.VisualFacet;
import so.kernel.server.MiddleServer;
import un.kernel.core.KDocument;

public class KR_HTConnectorFactory {

	/**
	 * On its element's event, finds the row whose key column holds the element's value (valid at the working
	 * date) and puts the row's target columns in the targets, as the page would (none found empties them).
	 */
	public static Rule getHTConnectorRule(KDocument doc, String table, int index, String keyColumn, Data[] targets, String[] targetColumns) {
		return new Rule() {
			@Override
			protected void apply(KernelEvent e) {
				String value = e.getDataField().getString("").trim();
				Object wde = doc.de("WDE") == null ? null : doc.de("WDE").getContent();
				Map<String, String> found = null;
				for (Map<String, String> row : MiddleServer.table(table, wde instanceof Date ? (Date) wde : null)) {
					if (!value.isEmpty() && value.equalsIgnoreCase(row.get(keyColumn))) {
						found = row;
					}
				}
				for (int i = 0; i < targets.length; i++) {
					VisualFacet.commit(targets[i], found == null ? null : found.get(targetColumns[i]));
				}
			}
		};
	}
}
