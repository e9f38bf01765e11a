package un.accounts.printouts.MonthlyReport;

import so.kernel.core.Data;
import so.kernel.core.KernelEventConstants;

import un.kernel.core.KDocument;
import un.kernel.core.rules.KR_HTConnectorFactory;

/**
 * The Monthly Report printout: report option, office (or all offices), year and month.
 */
public class D_MonthlyReport extends KDocument implements C_MonthlyReport {

	public D_MonthlyReport() {
		fields("YEA", "MTH", "CUO.ALL", "CUO.COD", "CUO.NAM", "RPT.BUD", "RPT.MEA", "RPT.TYP");
		ds("CUO").de("COD").addRule(KR_HTConnectorFactory.getHTConnectorRule(this, "UN_CUO_TAB", 0, "CUO_COD",
				new Data[] {ds("CUO").de("NAM")}, new String[] {"CUO_NAM"}), KernelEventConstants.DATA_VERIFY);
	}
}
