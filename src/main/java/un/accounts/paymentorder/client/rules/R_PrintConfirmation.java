package un.accounts.paymentorder.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.swing.KOptionPane;

/**
 * Asks the cashier to confirm the final action before the payment order is sent; a refusal stops it.
 */
public class R_PrintConfirmation extends Rule {

	public void apply(KernelEvent e) {
		Document doc = e.getData().getDocument();
		int choice = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
				lng("Do you confirm this operation on the payment order?") + " (" + doc.getStartedOperation().getName() + ")",
				lng("Confirmation"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (choice != JOptionPane.OK_OPTION) {
			e.consume();
		}
	}

	public static String lng(String property) {
		return IntlObj.createMessage("un.asyacc", property);
	}
}
