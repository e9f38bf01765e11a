/* Stand-in for the SO kernel (framework not available): a radio button or check box bound to a Boolean element. */
package so.kernel.core.client.facets;

import javax.swing.JToggleButton;

import so.kernel.core.DataField;
import so.kernel.core.VisualFacet;

public class VisualFacetJRadioButton extends VisualFacet<JToggleButton> {

	public VisualFacetJRadioButton(DataField data, JToggleButton button) {
		super(data, button);
		button.addItemListener(e -> userChanged(button.isSelected()));
	}

	@Override
	protected void show(Object content) {
		// a button its group is selecting is not yet selected: setting it false would select it unseen
		if (component.isSelected() != data.getBoolean(false)) {
			component.setSelected(data.getBoolean(false));
		}
	}
}
