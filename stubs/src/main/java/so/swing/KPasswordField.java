/* Stand-in for the SO Swing library (framework not available): the kernel's password field. */
package so.swing;

import javax.swing.JPasswordField;

public class KPasswordField extends JPasswordField {
	private static final long serialVersionUID = 1L;
}
