/* Stand-in for the SO kernel (framework not available): asks the desktop to open a document with an operation. */
package so.kernel.core.events;

import so.kernel.core.Document;
import so.kernel.core.KernelEvent;

public class StartOperationEvent extends KernelEvent {

	public static final int ID = 1;
	private final String documentClass;
	private final String operation;

	public StartOperationEvent(Document doc, String documentClass, String operation) {
		super(doc, ID);
		this.documentClass = documentClass;
		this.operation = operation;
	}

	public String getDocumentClass() {
		return documentClass;
	}

	public String getOperation() {
		return operation;
	}
}
