/* Stand-in for the SO kernel (framework not available): an event with its id and source. */
package so.kernel.core;

public class KernelEvent {

	private final Object source;
	private final int id;
	private boolean consumed;

	public KernelEvent(int id) {
		this(null, id);
	}

	public KernelEvent(Object source, int id) {
		this.source = source;
		this.id = id;
	}

	public int getID() {
		return id;
	}

	public Object getSource() {
		return source;
	}

	/** The element the event is about, when it is one. */
	public DataField getDataField() {
		return source instanceof DataField ? (DataField) source : null;
	}

	/** The element or dataset the event is about. */
	public DataNode getData() {
		return source instanceof DataNode ? (DataNode) source : null;
	}

	/** Stops the rules after the current one and the default action. */
	public void consume() {
		consumed = true;
	}

	public boolean isConsumed() {
		return consumed;
	}
}
