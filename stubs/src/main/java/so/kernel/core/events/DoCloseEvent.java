/* Stand-in for the SO kernel (framework not available): asks the desktop to close the document's window. */
package so.kernel.core.events;

import so.kernel.core.Document;
import so.kernel.core.KernelEvent;

public class DoCloseEvent extends KernelEvent {

	public static final int ID = 2;

	public DoCloseEvent(Document doc) {
		super(doc, ID);
	}
}
