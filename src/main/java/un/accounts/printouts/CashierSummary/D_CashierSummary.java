/*
 * Declares the fields of the cashier summary printout. When the office code is data-verified, it
 * is looked up in the office table and the office name is filled from the CUO_NAM column.
 */
package un.accounts.printouts.CashierSummary;

import so.kernel.core.Data;
import so.kernel.core.KernelEventConstants;

import un.kernel.core.KDocument;
import un.kernel.core.rules.KR_HTConnectorFactory;

/**
 * The Cashier Summary printout: report option, office, daybook date and cashier.
 */
public class D_CashierSummary extends KDocument implements C_CashierSummary {

	public D_CashierSummary() {
		fields("DAT", "CSH", "CUO.COD", "CUO.NAM", "RPT.BUD", "RPT.MEA", "RPT.TYP");
		ds("CUO").de("COD").addRule(KR_HTConnectorFactory.getHTConnectorRule(this, "UN_CUO_TAB", 0, "CUO_COD",
				new Data[] {ds("CUO").de("NAM")}, new String[] {"CUO_NAM"}), KernelEventConstants.DATA_VERIFY);
	}
}
