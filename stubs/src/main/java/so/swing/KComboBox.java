/* Stand-in for the SO Swing library (framework not available): the kernel's combo box, with a narrow arrow so that a code stays readable in a narrow field. */
package so.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.plaf.metal.MetalComboBoxButton;
import javax.swing.plaf.metal.MetalComboBoxIcon;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class KComboBox extends JComboBox<Object> {
	private static final long serialVersionUID = 1L;

	@Override
	public void updateUI() {
		setUI(new MetalComboBoxUI() {
			@Override
			protected JButton createArrowButton() {
				JButton arrow = new MetalComboBoxButton(comboBox, new MetalComboBoxIcon(), true, currentValuePane, listBox) {
					private static final long serialVersionUID = 1L;

					@Override
					public Dimension getMinimumSize() {
						return new Dimension(11, 11);
					}
				};
				arrow.setMargin(new Insets(0, 0, 0, 0));
				return arrow;
			}
		});
		setFont(new JTextField().getFont());
		((JComponent) getEditor().getEditorComponent()).setBorder(BorderFactory.createLineBorder(Color.GRAY));
	}
}
