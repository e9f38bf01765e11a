package un.accounts.sharedUtils;

import java.math.BigDecimal;

import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.globalConfig.util.GlobalConfigUtilities;

/**
 * Keeps the means of payment totals right: the amount tendered, the change given back in cash on what
 * exceeds the amount to pay, and the amount collected (tendered less change); the lines keep the amounts
 * tendered.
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
		BigDecimal cashTendered = BigDecimal.ZERO;
		for (int i = 1; i <= mop_sds.countDocuments(); i++) {
			BigDecimal amount = GlobalConfigUtilities.getBigDecimal(mop_sds.at(i).de("AMT"), "NMU", BigDecimal.ZERO);
			tendered = tendered.add(amount);
			if (mop_sds.at(i).de("COD").getString("").equals(cash)) {
				cashTendered = cashTendered.add(amount);
			}
		}
		BigDecimal change = tendered.subtract(due).max(BigDecimal.ZERO).min(cashTendered);
		doc.ds("AMT").de("TEN").tryToSetContent(tendered);
		doc.ds("AMT").de("CHG").tryToSetContent(change);
		doc.ds("AMT").de("MOP").tryToSetContent(tendered.subtract(change));
	}
}
