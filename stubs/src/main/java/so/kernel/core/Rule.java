/* Stand-in for the SO kernel (framework not available): a rule run on an event; it sets and groups messages. */
package so.kernel.core;

import java.util.ArrayList;
import java.util.List;

public abstract class Rule {

	protected abstract void apply(KernelEvent e);

	void run(KernelEvent e, Document doc) {
		try {
			apply(e);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}

	/** One destination made of several. */
	public MessageDestination getList(MessageDestination[] destinations) {
		List<DataField> fields = new ArrayList<>();
		for (MessageDestination destination : destinations) {
			if (destination != null) {
				fields.addAll(destination.destinations());
			}
		}
		return () -> fields;
	}

	public void setError(MessageDestination md, String text) {
		setError(md, text, null, -1);
	}

	public void setError(MessageDestination md, String text, int eventId) {
		setError(md, text, null, eventId);
	}

	public void setError(DataField field, String text, KernelEvent e) {
		setError(field, text, null, e.getID());
	}

	/** The message goes away when its rule runs again, when its event id is cleared, or when cleanOn changes. */
	public void setError(MessageDestination md, String text, MessageDestination cleanOn, int eventId) {
		for (DataField field : md.destinations()) {
			field.addMessage(text, this, eventId, cleanOn);
		}
	}
}
