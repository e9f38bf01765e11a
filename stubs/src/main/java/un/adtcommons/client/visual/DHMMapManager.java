/* Stand-in for the ADT commons library (not available): the model of a reference table for a lookup. */
package un.adtcommons.client.visual;

import so.util.TableMap;
import un.kernel.core.KDocument;

public class DHMMapManager {

	public static TableMap getModel(KDocument doc, String table, int index) {
		return doc.htModel(table, index);
	}
}
