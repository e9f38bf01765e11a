/*
 * Checks the pending other-transaction entry in TMP.OTH. Except on a plain data-verify event, it
 * flags a blank code as mandatory and an amount of zero or below (empty counts as zero). Any error
 * is raised at data-verify level. The error window then opens if the document holds errors.
 */
package un.accounts.paymentorder.client.rules;

import java.math.BigDecimal;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.rules.KR_DataMandatory;

import un.accounts.paymentorder.D_PaymentOrder;
import un.globalConfig.util.GlobalConfigUtilities;

/**
 * Verifies the other transaction before it is added (event 1030): a transaction code and an amount
 * above zero.
 */
public class R_OthVerify extends Rule {

	public void apply(KernelEvent e) {
		D_PaymentOrder doc = (D_PaymentOrder) e.getData().getDocument();
		DataSet oth = doc.ds("TMP").ds("OTH");
		String code = oth.de("COD").getString("").trim();
		// On a data-verify event both checks are skipped, so only other events, such as the add,
		// enforce them.
		boolean adding = e.getID() != KernelEventConstants.DATA_VERIFY;

		if (adding && "".equals(code)) {
			setError(oth.de("COD"), KR_DataMandatory.lng(oth.de("COD").getHumanName()), KernelEventConstants.DATA_VERIFY);
		}
		if (adding && GlobalConfigUtilities.getBigDecimal(oth.de("AMT"), "NMU", BigDecimal.ZERO).compareTo(BigDecimal.ZERO) <= 0) {
			setError(oth.de("AMT"), lng("Amount must be greater than zero"), KernelEventConstants.DATA_VERIFY);
		}
		// Reacts to errors from any rule, not just these two, and only opens the window if it is
		// not already showing.
		if (doc.hasErrors() && !doc.isErrorWindowVisible()) {
			doc.setErrorWindowVisible(true);
		}
	}

	/**
	 * Builds the localised text for the given key in the un.asyacc message set.
	 */
	public static String lng(String property) {
		return IntlObj.createMessage("un.asyacc", property);
	}
}
