/* Stand-in for the SO Swing library (framework not available): an icon button that acts through its own actionPerformed. */
package so.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class KButton extends JButton implements ActionListener {
	private static final long serialVersionUID = 1L;

	public KButton(String icon, String tooltip) {
		super(IconResourcer.getIcon(icon));
		setToolTipText(tooltip);
		setSize(30, 30);
		setMargin(new java.awt.Insets(0, 0, 0, 0));
		addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
