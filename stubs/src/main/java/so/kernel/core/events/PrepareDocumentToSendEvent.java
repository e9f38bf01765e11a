/* Stand-in for the SO kernel (framework not available): FINAL_ACTION_REQUESTED, whose result holds under "normal" the content to send. */
package so.kernel.core.events;

import java.util.Map;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

public class PrepareDocumentToSendEvent extends KernelEvent {

	private final DataSet result = new DataSet();
	private final Map<String, Object> sent;

	public PrepareDocumentToSendEvent(Document doc) {
		super(doc, KernelEventConstants.FINAL_ACTION_REQUESTED);
		result.attach("normal", doc.copy());
		sent = doc.getContents();
	}

	public Document getDocument() {
		return (Document) getSource();
	}

	public DataSet getResult() {
		return result;
	}

	/** The contents as they were when the event was made. */
	public Map<String, Object> getSent() {
		return sent;
	}
}
