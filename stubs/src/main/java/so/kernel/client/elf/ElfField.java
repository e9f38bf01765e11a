/* Stand-in for the SO kernel (framework not available): a place on a page that a facet fills with its component. */
package so.kernel.client.elf;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ElfField extends JPanel {
	private static final long serialVersionUID = 1L;

	private JComponent component;

	public ElfField() {
		super(new BorderLayout());
		setOpaque(false);
	}

	public void setComponent(JComponent component) {
		this.component = component;
		removeAll();
		add(component, BorderLayout.CENTER);
		component.setToolTipText(getToolTipText());
	}

	public JComponent getComponent() {
		return component;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (component != null) {
			component.setEnabled(enabled);
		}
	}
}
