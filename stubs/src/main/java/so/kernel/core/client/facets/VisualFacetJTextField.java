/* Stand-in for the SO kernel (framework not available): a text component bound to an element; a table column when made on a dataset. */
package so.kernel.core.client.facets;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.function.Function;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.VisualFacet;

public class VisualFacetJTextField extends VisualFacet<JTextComponent> {

	private final Function<String, Object> parse;
	private final Function<Object, String> print;

	/** A column of a table bound to the dataset's lines. */
	public VisualFacetJTextField(DataSet dataSet, JTextField field) {
		this(null, field, text -> text, content -> content == null ? "" : content.toString());
	}

	public VisualFacetJTextField(DataField data, JTextComponent field, Function<String, Object> parse, Function<Object, String> print) {
		super(data, field);
		this.parse = parse;
		this.print = print;
		if (field instanceof JTextField) {
			((JTextField) field).addActionListener(e -> commitText());
		}
		field.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				commitText();
			}
		});
	}

	private void commitText() {
		if (data == null || component.getText().equals(print.apply(data.getContent()))) {
			return;
		}
		Object value;
		try {
			value = parse.apply(component.getText().trim());
		} catch (RuntimeException e) {
			refresh();
			return;
		}
		userChanged(value);
	}

	@Override
	protected void show(Object content) {
		component.setText(print.apply(content));
	}
}
