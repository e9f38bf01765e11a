/* Stand-in for the SO Swing library (framework not available): dialogs; headless, the text goes to standard output and the first option answers. */
package so.swing;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class KOptionPane {

	public static void showMessageDialog(Component parent, String message) {
		showMessageDialog(parent, message, "Message", JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showMessageDialog(Component parent, String message, String title, int type) {
		if (GraphicsEnvironment.isHeadless()) {
			System.out.println("[" + title + "] " + message);
		} else {
			JOptionPane.showMessageDialog(parent, message, title, type);
		}
	}

	public static int showConfirmDialog(Component parent, String message, String title, int options, int type) {
		if (GraphicsEnvironment.isHeadless()) {
			System.out.println("[" + title + "] " + message);
			return JOptionPane.OK_OPTION;
		}
		return JOptionPane.showConfirmDialog(parent, message, title, options, type);
	}
}
