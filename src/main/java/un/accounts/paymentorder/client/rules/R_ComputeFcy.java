/*
 * Fills the foreign-currency block (FCY.CUR) of a payment order from its currency code. Name, rate
 * and converted amount are cleared first. If a code is set, it is looked up in the currency table
 * as of the document's WDE date. The fields then get the table's name, its rate and the order
 * total divided by that rate.
 */
package un.accounts.paymentorder.client.rules;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Iterator;

import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.accounts.paymentorder.D_PaymentOrder;
import un.globalConfig.util.GlobalConfigUtilities;
import un.kernel.core.ArefHTCompatible;
import un.kernel.core.ArefHTRow;
import un.kernel.core.VerifierDelegator;

/**
 * Foreign currency computation: the currency code gives its name, its rate and the amount to pay in it.
 */
public class R_ComputeFcy extends Rule {

	private D_PaymentOrder doc;

	public R_ComputeFcy(D_PaymentOrder doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
		DataSet cur = doc.ds("FCY").ds("CUR");
		cur.de("NAM").tryToSetContentNull();
		cur.de("RAT").tryToSetContentNull();
		cur.de("AMT").tryToSetContentNull();
		String code = cur.de("COD").getString("").trim();
		// A blank code leaves the three fields null, as they were just cleared.
		if ("".equals(code)) {
			return;
		}
		ArefHTCompatible verifier = VerifierDelegator.getVerifier(doc);
		Iterator<?> it = verifier.find("UN_CUR_TAB", (Date) doc.de("WDE").getContent(), new String[] {"CUR_COD"}, new String[] {code});
		if (!it.hasNext()) {
			return;
		}
		ArefHTRow row = VerifierDelegator.getRow(it.next());
		BigDecimal rate = GlobalConfigUtilities.getBigDecimal(row.get("CUR_RAT").toString(), "RAT");
		BigDecimal total = GlobalConfigUtilities.getBigDecimal(doc.ds("AMT").de("TOT"), "NMU", BigDecimal.ZERO);
		cur.de("NAM").tryToSetContent(row.get("CUR_NAM"));
		cur.de("RAT").tryToSetContent(rate);
		// Rounded half-up to two places: a total of 1000 at rate 3 gives 333.33. An empty total
		// counts as zero.
		cur.de("AMT").tryToSetContent(total.divide(rate, 2, RoundingMode.HALF_UP));
	}
}
