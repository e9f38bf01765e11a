/*
 * Rejects a Cashier Summary document when none of the RPT flags TYP, MEA and BUD is set. It
 * attaches the error to the TYP and MEA elements and consumes the event.
 */
package un.accounts.printouts.CashierSummary.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.KernelEvent;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;

import un.accounts.printouts.CashierSummary.C_CashierSummary;
import un.accounts.printouts.CashierSummary.D_CashierSummary;

public class R_DocumentVerify extends Rule implements C_CashierSummary {

	private transient D_CashierSummary doc;

	public R_DocumentVerify(D_CashierSummary doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
		// Prints a trace line on every call, including calls that pass the check.
		System.out.println("R_DocumentVerify apply");
		// getBoolean(false) counts an unset flag as false, so a new document with no option chosen
		// fails here.
		if (doc.ds("RPT").de("TYP").getBoolean(false) == false && doc.ds("RPT").de("MEA").getBoolean(false) == false
				&& doc.ds("RPT").de("BUD").getBoolean(false) == false) {
			setError(getList(new MessageDestination[] { doc.ds("RPT").de("TYP"), doc.ds("RPT").de("MEA") }),
					lng("Either type of operation or means of payment or budget account must be selected"));
			e.consume();
		}
	}

	public static String lng(String property) {
		return IntlObj.createMessage("un.asyacc", property);
	}
}
