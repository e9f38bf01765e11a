/* Stand-in for the SO kernel (framework not available): an element of a document with its content, state and messages. */
package so.kernel.core;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataField extends DataNode implements MessageDestination {

	/** A message on an element: its text, the rule that set it, the event id it is tied to, what clears it. */
	public static final class Message {
		public final String text;
		final Object owner;
		final int eventId;
		final MessageDestination cleanOn;

		Message(String text, Object owner, int eventId, MessageDestination cleanOn) {
			this.text = text;
			this.owner = owner;
			this.eventId = eventId;
			this.cleanOn = cleanOn;
		}
	}

	private Object content;
	private Object originalContent = "";
	private boolean enabled = true;
	private String humanName;
	final List<Message> messages = new ArrayList<>();

	public DataField(String name, DataSet dataSet) {
		this.name = name;
		this.parent = dataSet;
	}

	/** The dataset this field was made on. */
	public DataSet getDataSet() {
		return parent;
	}

	public Object getContent() {
		return content;
	}

	public Object getOriginalContent() {
		return originalContent;
	}

	/** Accepts the current content as the original one. */
	public void changeOriginalContent() {
		originalContent = content;
	}

	public void tryToSetContent(Object value) {
		content = "".equals(value) ? null : value;
	}

	public void tryToSetContentNull() {
		content = null;
	}

	public void setString(String value) {
		tryToSetContent(value);
	}

	public void copyFrom(DataField other) {
		tryToSetContent(other == null ? null : other.getContent());
	}

	void load(Object value) {
		content = value;
		originalContent = value;
	}

	public String getString(String dflt) {
		if (content == null) {
			return dflt;
		}
		if (content instanceof BigDecimal) {
			return ((BigDecimal) content).toPlainString();
		}
		if (content instanceof Date) {
			return new SimpleDateFormat("dd/MM/yyyy").format((Date) content);
		}
		if (content instanceof String[]) {
			return String.join(",", (String[]) content);
		}
		return content.toString();
	}

	public double getDouble() {
		return getDouble(0.0);
	}

	public double getDouble(double dflt) {
		if (content instanceof Number) {
			return ((Number) content).doubleValue();
		}
		try {
			return content == null ? dflt : Double.parseDouble(getString("").trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	public int getInt(int dflt) {
		return content == null ? dflt : (int) getDouble(dflt);
	}

	public boolean getBoolean(boolean dflt) {
		if (content instanceof Boolean) {
			return (Boolean) content;
		}
		return content == null ? dflt : "true".equalsIgnoreCase(getString("")) || "Y".equalsIgnoreCase(getString(""));
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getHumanName() {
		return humanName != null ? humanName : getPath();
	}

	public void setHumanName(String humanName) {
		this.humanName = humanName;
	}

	/** The finder attached to the element; the stand-in attaches none. */
	public void setAttachedFinder(Object finder) {
	}

	public int getErrorStatus() {
		return messages.isEmpty() ? Data.OK : Data.ERROR;
	}

	public List<String> getMessages() {
		List<String> texts = new ArrayList<>();
		for (Message message : messages) {
			texts.add(message.text);
		}
		return texts;
	}

	void addMessage(String text, Object owner, int eventId, MessageDestination cleanOn) {
		messages.add(new Message(text, owner, eventId, cleanOn));
	}

	/** Removes the messages tied to the event id. */
	public void clearMessages(int eventId) {
		messages.removeIf(m -> m.eventId == eventId);
	}

	public void clearMessages(KernelEvent event) {
		clearMessages(event.getID());
	}

	@Override
	public List<DataField> destinations() {
		return List.of(this);
	}

	@Override
	void collectFields(List<DataField> fields) {
		fields.add(this);
	}
}
