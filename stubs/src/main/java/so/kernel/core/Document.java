/* Stand-in for the SO kernel (framework not available): a document, its started operation, events, errors and final action. */
package so.kernel.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.kernel.core.events.StartOperationEvent;
import so.kernel.server.MiddleServer;

public class Document extends DataSet {

	private static final Map<String, String[]> OPERATIONS = Map.of(
			"New", new String[] {"New", "Generate"},
			"Modify", new String[] {"New", "Modify"},
			"Pay", new String[] {"New", "Pay"},
			"Print", new String[] {"New", "Print"},
			"View", new String[] {"View", null});

	private AbstractOperation startedOperation;
	private String reference;
	private boolean errorWindowVisible;
	private Consumer<KernelEvent> host = e -> { };

	public Document() {
		name = "";
	}

	/** Starts the operation; with a reference, the stored document is read first. */
	public void startOperation(String operation, String reference) {
		if (!OPERATIONS.containsKey(operation)) {
			throw new IllegalArgumentException("Unknown operation " + operation);
		}
		this.reference = reference;
		MiddleServer.open(this, reference);
		startedOperation = new AbstractOperation(operation);
	}

	public AbstractOperation getStartedOperation() {
		return startedOperation;
	}

	/** "New" for the operations that edit the document, "View" for View. */
	public String getOperationClassName() {
		return startedOperation == null ? null : OPERATIONS.get(startedOperation.getName())[0];
	}

	/** The final action of the started operation, or null. */
	public AbstractOperation getFinalAction() {
		String name = startedOperation == null ? null : OPERATIONS.get(startedOperation.getName())[1];
		return name == null ? null : new AbstractOperation(name);
	}

	/** The reference of the stored document, null while it is new. */
	public Object getDocumentStatus() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	/** The server transaction the document is opened in. */
	public Object getTransaction() {
		return startedOperation;
	}

	public TransactionEvent applyMiddleEvent(int id, DataSet source) {
		return MiddleServer.apply(this, id, source);
	}

	/** Hands the events the host acts on (new operation, close) to the desktop. */
	public void setHost(Consumer<KernelEvent> host) {
		this.host = host;
	}

	public void fire(KernelEvent e) {
		int id = e.getID();
		if (id == KernelEventConstants.DOCUMENT_INIT || id == KernelEventConstants.GUI_DOCUMENT_INIT
				|| id == KernelEventConstants.DOCUMENT_VERIFY || id == KernelEventConstants.DOCUMENT_ALWAYS_VERIFY) {
			applyEverywhere(e);
		} else {
			applyEvent(e);
		}
		if (!e.isConsumed() && (e instanceof StartOperationEvent || e instanceof DoCloseEvent)) {
			host.accept(e);
		}
	}

	/**
	 * The final action: FINAL_ACTION_REQUESTED, then the verifications; when nothing stops it the server
	 * stores the document and OPERATION_DONE carries its answer. Returns that answer, or null when stopped.
	 */
	public DataSet finalAction() {
		AbstractOperation action = getFinalAction();
		PrepareDocumentToSendEvent prepare = new PrepareDocumentToSendEvent(this);
		fire(prepare);
		if (prepare.isConsumed()) {
			return null;
		}
		for (int id : new int[] {KernelEventConstants.DOCUMENT_ALWAYS_VERIFY, KernelEventConstants.DOCUMENT_VERIFY}) {
			KernelEvent verify = new KernelEvent(this, id);
			fire(verify);
			if (verify.isConsumed() || id == KernelEventConstants.DOCUMENT_VERIFY && hasErrors()) {
				setErrorWindowVisible(hasErrors());
				return null;
			}
		}
		Map<String, Object> contents = getContents();
		for (DataField field : prepare.getResult().ds("normal").getFields()) {
			String path = field.getPath().substring("normal.".length());
			if (field.getContent() != prepare.getSent().get(path)) {
				contents.put(path, field.getContent());
			}
		}
		contents.values().removeIf(java.util.Objects::isNull);
		TransactionEvent answer = MiddleServer.store(this, action.getName(), contents);
		fire(new OperationDoneEvent(this, action, answer));
		return answer.getResult();
	}

	/** Path to content of every element that holds one. */
	public Map<String, Object> getContents() {
		Map<String, Object> contents = new LinkedHashMap<>();
		for (DataField field : getFields()) {
			if (field.getContent() != null) {
				contents.put(field.getPath(), field.getContent());
			}
		}
		return contents;
	}

	/** A copy of the tree (numbered lines as segments named by rank) with the contents. */
	public DataSet copy() {
		return copy(this, new DataSet());
	}

	private static DataSet copy(DataSet from, DataSet to) {
		for (DataNode child : from.getChildren()) {
			if (child instanceof DataSet) {
				copy((DataSet) child, to.seg(child.name));
			} else {
				to.add(child.name).tryToSetContent(((DataField) child).getContent());
			}
		}
		return to;
	}

	/** Loads stored contents; they become the original contents (none for the elements not stored). */
	public void load(Map<String, Object> contents) {
		getFields().forEach(field -> field.load(null));
		contents.forEach((path, value) -> {
			DataNode node = node(path);
			if (node instanceof DataField) {
				((DataField) node).load(value);
			}
		});
	}

	public boolean hasErrors() {
		for (DataField field : getFields()) {
			if (field.getErrorStatus() == Data.ERROR) {
				return true;
			}
		}
		return false;
	}

	/** The messages of the document, each with the name of its element. */
	public List<String> getErrorMessages() {
		List<String> texts = new ArrayList<>();
		for (DataField field : getFields()) {
			for (String text : field.getMessages()) {
				texts.add(field.getHumanName() + ": " + text);
			}
		}
		return texts;
	}

	public boolean isErrorWindowVisible() {
		return errorWindowVisible;
	}

	public void setErrorWindowVisible(boolean visible) {
		errorWindowVisible = visible;
		if (visible && java.awt.GraphicsEnvironment.isHeadless()) {
			getErrorMessages().forEach(text -> System.out.println("[error] " + text));
		}
	}

	/** Removes every message on the destination. */
	public void clearMessages0(MessageDestination md) {
		for (DataField field : md.destinations()) {
			field.messages.clear();
		}
	}

	void clearMessagesOf(Rule rule) {
		for (DataField field : getFields()) {
			field.messages.removeIf(m -> m.owner == rule);
		}
	}

	/** A changed element clears the messages that named it to be cleaned on. */
	public void clearMessagesCleanedOn(DataField changed) {
		for (DataField field : getFields()) {
			field.messages.removeIf(m -> m.cleanOn != null && m.cleanOn.destinations().contains(changed));
		}
	}
}
