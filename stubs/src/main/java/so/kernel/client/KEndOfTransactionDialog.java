/* Stand-in for the SO kernel (framework not available): the end-of-transaction dialog; Close answers 1, New 4. Headless, it prints and answers Close. */
package so.kernel.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class KEndOfTransactionDialog {

	public static final int CLOSE = 1;
	public static final int NEW = 4;

	private final Component parent;
	private final String text;
	private final JPanel selections = new JPanel();
	private int option;

	public KEndOfTransactionDialog(Component parent, String text) {
		this.parent = parent;
		this.text = text;
		selections.setLayout(new BoxLayout(selections, BoxLayout.Y_AXIS));
	}

	public void addSelectionComponent(JCheckBox box) {
		selections.add(box);
	}

	public int getOption() {
		return option;
	}

	/** Shows the dialog until one of its options is chosen. */
	public void display() {
		if (GraphicsEnvironment.isHeadless()) {
			System.out.println("[Done] " + text);
			option = CLOSE;
			return;
		}
		Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		JDialog dialog = new JDialog(owner, "Done", JDialog.DEFAULT_MODALITY_TYPE);
		JTextArea message = new JTextArea(text);
		message.setEditable(false);
		message.setOpaque(false);
		message.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel buttons = new JPanel(new FlowLayout());
		for (Object[] choice : new Object[][] {{"Close", CLOSE}, {"New", NEW}}) {
			JButton button = new JButton((String) choice[0]);
			button.addActionListener(e -> {
				option = (Integer) choice[1];
				dialog.dispose();
			});
			buttons.add(button);
		}
		dialog.getContentPane().add(message, BorderLayout.NORTH);
		dialog.getContentPane().add(selections, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}
}
