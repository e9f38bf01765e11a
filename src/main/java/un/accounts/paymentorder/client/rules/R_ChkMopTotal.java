/*
 * Blocks the action with an error dialog and a consumed event whenever the payment order total AMT
 * TOT differs from the collected amount AMT MOP.
 */
package un.accounts.paymentorder.client.rules;

import java.math.BigDecimal;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.swing.KOptionPane;

import un.accounts.paymentorder.D_PaymentOrder;
import un.globalConfig.util.GlobalConfigUtilities;

/**
 * Checks that the amount to be paid equals the amount collected.
 *
 */
public class R_ChkMopTotal extends Rule {
	private D_PaymentOrder doc;

	public R_ChkMopTotal(D_PaymentOrder doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
		BigDecimal tot = GlobalConfigUtilities.getBigDecimal(doc.ds("AMT").de("TOT"), "NMU", BigDecimal.ZERO);
		BigDecimal mop = GlobalConfigUtilities.getBigDecimal(doc.ds("AMT").de("MOP"), "NMU", BigDecimal.ZERO);

		// compareTo ignores scale, so 100.0 and 100.00 count as equal; blank values count as zero,
		// so two blank amounts pass.
		if(tot.compareTo(mop) != 0){
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), 
					lng("ERROR: Amount to be paid is not equal to amount collected"));
			e.consume();
		}
	}
	
	public static String lng(String property) {
    	return IntlObj.createMessage("un.asyacc", property);
    }
}
