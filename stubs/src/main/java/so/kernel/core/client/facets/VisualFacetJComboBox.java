/* Stand-in for the SO kernel (framework not available): a combo box of codes bound to an element; editable lets a code be typed. */
package so.kernel.core.client.facets;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import so.kernel.core.DataField;
import so.kernel.core.VisualFacet;
import so.swing.KComboBox;

public class VisualFacetJComboBox extends VisualFacet<KComboBox> {

	public VisualFacetJComboBox(DataField data, KComboBox box, boolean editable, String[] items) {
		this(data, box, editable, items, Map.of());
	}

	/** The labels are shown beside their codes in the list. */
	public VisualFacetJComboBox(DataField data, KComboBox box, boolean editable, String[] items, Map<String, String> labels) {
		super(data, box);
		if (!java.util.Arrays.asList(items).contains("")) {
			box.addItem("");
		}
		for (String item : items) {
			box.addItem(item);
		}
		box.setEditable(editable);
		box.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
				String label = labels.get(String.valueOf(value));
				return super.getListCellRendererComponent(list, label == null ? value : value + "  " + label, index, selected, focus);
			}
		});
		box.addActionListener(e -> commitSelection());
		box.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				commitSelection();
			}
		});
	}

	private void commitSelection() {
		Object value = component.isEditable() ? component.getEditor().getItem() : component.getSelectedItem();
		String text = value == null ? "" : value.toString().trim();
		if (!refreshing && !text.equals(data.getString(""))) {
			userChanged(text);
		}
	}

	@Override
	protected void show(Object content) {
		component.setSelectedItem(data.getString(""));
	}
}
