/* Stand-in for the SO kernel (framework not available): OPERATION_DONE with the final action and the server's answer. */
package so.kernel.core.events;

import so.kernel.core.AbstractOperation;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.TransactionEvent;

public class OperationDoneEvent extends KernelEvent {

	private final AbstractOperation finalAction;
	private final TransactionEvent serverEvent;

	public OperationDoneEvent(Document doc, AbstractOperation finalAction, TransactionEvent serverEvent) {
		super(doc, KernelEventConstants.OPERATION_DONE);
		this.finalAction = finalAction;
		this.serverEvent = serverEvent;
	}

	public AbstractOperation getFinalAction() {
		return finalAction;
	}

	public Document getDocument() {
		return (Document) getSource();
	}

	public TransactionEvent getServerEvent() {
		return serverEvent;
	}
}
