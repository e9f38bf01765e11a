package un.accounts.sharedUtils;

import java.math.BigDecimal;

import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.globalConfig.util.GlobalConfigUtilities;

/**
 * Keeps the means of payment totals right: the amount tendered, the change given back in cash on what
 * exceeds the amount to pay, and the amount collected; each cash line collects its tendered amount less
 * the change it gives.
 */
public class R_CheckChange extends Rule {

	private Document doc;

	public R_CheckChange(Document doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
		String cash = GlobalConfigUtilities.getProperty("Client.asyacc.cashControlMeansOfPaymentCode");
		BigDecimal due = GlobalConfigUtilities.getBigDecimal(doc.ds("AMT").de("TOT"), "NMU", BigDecimal.ZERO);
		KNumberedSubDataSet mop_sds = (KNumberedSubDataSet) doc.ds("MOP");

		BigDecimal tendered = BigDecimal.ZERO;
		for (int i = 1; i <= mop_sds.countDocuments(); i++) {
			tendered = tendered.add(GlobalConfigUtilities.getBigDecimal(mop_sds.at(i).de("TEN"), "NMU", BigDecimal.ZERO));
		}
		BigDecimal change = tendered.subtract(due).max(BigDecimal.ZERO);
		BigDecimal given = BigDecimal.ZERO;
		BigDecimal collected = BigDecimal.ZERO;
		for (int i = 1; i <= mop_sds.countDocuments(); i++) {
			KNumberedSubDocument mop = mop_sds.at(i);
			BigDecimal amount = GlobalConfigUtilities.getBigDecimal(mop.de("TEN"), "NMU", BigDecimal.ZERO);
			if (mop.de("COD").getString("").equals(cash)) {
				BigDecimal back = change.subtract(given).min(amount);
				given = given.add(back);
				amount = amount.subtract(back);
			}
			mop.de("AMT").tryToSetContent(amount);
			collected = collected.add(amount);
		}
		doc.ds("AMT").de("TEN").tryToSetContent(tendered);
		doc.ds("AMT").de("CHG").tryToSetContent(given);
		doc.ds("AMT").de("MOP").tryToSetContent(collected);
	}
}
