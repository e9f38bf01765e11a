/* Stand-in for the SO kernel (framework not available): binds a Swing component to an element, both ways. */
package so.kernel.core;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.border.Border;

public abstract class VisualFacet<T extends JComponent> {

	protected final DataField data;
	protected final T component;
	/** The page's holder of the component, whose enabled flag counts too. */
	private JComponent holder;
	protected boolean refreshing;
	private boolean marked;
	private Border plainBorder;
	private String plainToolTip;
	private Runnable afterChange = () -> { };

	protected VisualFacet(DataField data, T component) {
		this.data = data;
		this.component = component;
	}

	public DataField getData() {
		return data;
	}

	public T getComponent() {
		return component;
	}

	public void setHolder(JComponent holder) {
		this.holder = holder;
	}

	/** What the page does once a value was committed (shows the document again). */
	public void setAfterChange(Runnable afterChange) {
		this.afterChange = afterChange;
	}

	/** Shows the element's content and state. */
	public void refresh() {
		if (data == null) {
			return;
		}
		refreshing = true;
		try {
			Document doc = data.getDocument();
			boolean editable = doc == null || !"View".equals(doc.getOperationClassName());
			component.setEnabled(editable && data.isEnabled() && (holder == null || holder.isEnabled()));
			show(data.getContent());
			markError();
		} finally {
			refreshing = false;
		}
	}

	protected abstract void show(Object content);

	/** A field whose element holds an error has a red border and the element's messages as its tooltip. */
	private void markError() {
		JComponent shown = component instanceof JComboBox && ((JComboBox<?>) component).isEditable()
				? (JComponent) ((JComboBox<?>) component).getEditor().getEditorComponent() : component;
		if (data.getErrorStatus() == Data.ERROR) {
			if (!marked) {
				marked = true;
				plainBorder = shown.getBorder();
				plainToolTip = component.getToolTipText();
				Insets insets = shown.getInsets();
				shown.setBorder(BorderFactory.createMatteBorder(Math.max(1, insets.top), Math.max(1, insets.left),
						Math.max(1, insets.bottom), Math.max(1, insets.right), Color.RED));
			}
			component.setToolTipText("<html>" + String.join("<br>", data.getMessages()) + "</html>");
		} else if (marked) {
			marked = false;
			shown.setBorder(plainBorder);
			component.setToolTipText(plainToolTip);
		}
	}

	/** The user's value, as a page hands it on. */
	protected void userChanged(Object value) {
		if (!refreshing) {
			commit(data, value);
			afterChange.run();
		}
	}

	/**
	 * A value typed or chosen on a page: the content is set, messages cleaned on the element or tied to its
	 * verification go, then DATA_CHANGED and DATA_VERIFY run on the element and DATA_VERIFY on the datasets
	 * that hold it.
	 */
	public static void commit(DataField data, Object value) {
		value = "".equals(value) ? null : value;
		if (String.valueOf(data.getContent()).equals(String.valueOf(value))) {
			return;
		}
		data.tryToSetContent(value);
		Document doc = data.getDocument();
		if (doc != null) {
			doc.clearMessagesCleanedOn(data);
		}
		data.clearMessages(KernelEventConstants.DATA_VERIFY);
		data.applyEvent(new KernelEvent(data, KernelEventConstants.DATA_CHANGED));
		KernelEvent verify = new KernelEvent(data, KernelEventConstants.DATA_VERIFY);
		for (DataNode node = data; node != null && !verify.isConsumed(); node = node.getParent()) {
			node.applyEvent(verify);
		}
	}
}
