/*
 * Checks each MOP line of a payment order against the means of payment table as of the document's
 * WDE date, and puts an error on the COD of every line whose code is blocked. It then opens the
 * error window if the document has errors and the window is not already showing.
 */
package un.accounts.clientUtils;

import java.util.Date;

import so.i18n.IntlObj;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.accounts.paymentorder.D_PaymentOrder;
import un.kernel.core.VerifierDelegator;

/**
 * Refuses the means of payment that the reference table marks as blocked (MOP_BLK = 1).
 */
public class R_ChkBlockedMop extends Rule {

	private D_PaymentOrder doc;

	public R_ChkBlockedMop(D_PaymentOrder doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
		KNumberedSubDataSet mop_sds = (KNumberedSubDataSet) doc.ds("MOP");
		for (int i = 1; i <= mop_sds.countDocuments(); i++) {
			KNumberedSubDocument mop = mop_sds.at(i);
			String code = mop.de("COD").getString("");
			// WDE has to hold a Date, or null, for the cast to succeed; the lookup matches the
			// code and the blocked flag together.
			if (VerifierDelegator.getVerifier(doc).contains("UN_MOP_TAB", (Date) doc.de("WDE").getContent(),
					new String[] {"MOP_COD", "MOP_BLK"}, new Object[] {code, "1"})) {
				setError(mop.de("COD"), lng("Means of payment is blocked:") + " " + code);
			}
		}
		// hasErrors covers the whole document, so errors set by other rules also open the window.
		if (doc.hasErrors() && !doc.isErrorWindowVisible()) {
			doc.setErrorWindowVisible(true);
		}
	}

	public static String lng(String property) {
		return IntlObj.createMessage("un.asyacc", property);
	}
}
