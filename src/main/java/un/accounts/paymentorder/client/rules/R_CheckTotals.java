/*
 * Blocks the action when the payment order total AMT TOT is zero: it shows an error dialog and
 * consumes the event.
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
 * This class check totals
 *
 */
public class R_CheckTotals extends Rule{
	
	private D_PaymentOrder doc;
	
	public R_CheckTotals(D_PaymentOrder doc) {
		this.doc = doc;
	}
	
	 public void apply(KernelEvent e) {
		 BigDecimal tot = GlobalConfigUtilities.getBigDecimal(doc.ds("AMT").de("TOT"), "NMU", BigDecimal.ZERO);
		 GlobalConfigUtilities.getBigDecimal(doc.ds("AMT").de("MOP"), "NMU", BigDecimal.ZERO);
		 
		 // compareTo ignores scale, so 0, 0.00 and a blank total, which defaults to zero, all
		 // raise the error; a negative total passes this check.
		 if(tot.compareTo(BigDecimal.ZERO) == 0){
			 KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), 
					 lng("ERROR: Total amount for transactions cannot be equal to zero"));
			 e.consume();
		 }
	 }
	 
	 public static String lng(String property) {
		 return IntlObj.createMessage("un.asyacc", property);
	 }
}
