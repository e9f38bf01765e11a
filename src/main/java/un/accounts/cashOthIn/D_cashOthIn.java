package un.accounts.cashOthIn;

import so.kernel.core.Data;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;

import un.kernel.core.KDocument;
import un.kernel.core.rules.KR_HTConnectorFactory;

/**
 * The Cash Other In receipt: ten other transactions (manifests among them) paid by a company, ten means of
 * payment, the cash breakdown, and the foreign currency working mode (FCY).
 */
public class D_cashOthIn extends KDocument implements C_cashOthIn {

	public static final int LINES = 10;

	public D_cashOthIn() {
		fields("WDE", "FCY", "IDE.COD", "IDE.NAM", "IDE.NBR", "IDE.SER", "IDE.YEA", "TRA.NAM", "TRA.CMP.COD",
				"CSB.PYR.ADD", "CSB.PYR.NAM", "CSB.PYR.CTY.COD", "CSB.PYR.CTY.NAM", "CSB.PYR.IDT.NBR", "CSB.PYR.IDT.TYP",
				"CSB.TDR.AMT", "CSB.TOT.AMT", "TMPCBD.AMT", "TMPCBD.DNT", "TMPCBD.DSC", "TMPCBD.QTY", "TMPCBD.CUR.COD",
				"TMPCBD.CUR.RAT");
		KNumberedSubDataSet oth = attach("OTH", new KNumberedSubDataSet(DS_cashOth::new));
		KNumberedSubDataSet mop = attach("MOP", new KNumberedSubDataSet(DS_cashMop::new));
		for (int i = 1; i <= LINES; i++) {
			oth.at(i);
			mop.at(i);
		}
		attach("CBD", new KNumberedSubDataSet(DS_CashBreakdown::new));

		join(ds("IDE").de("COD"), "UN_CUO_TAB", "CUO_COD", ds("IDE").de("NAM"), "CUO_NAM");
		join(ds("TMPCBD").ds("CUR").de("COD"), "UN_CUR_TAB", "CUR_COD", ds("TMPCBD").ds("CUR").de("RAT"), "CUR_RAT");
		join(ds("CSB").ds("PYR").ds("CTY").de("COD"), "UN_CTY_TAB", "CTY_COD", ds("CSB").ds("PYR").ds("CTY").de("NAM"), "CTY_NAM");

		// 1079: the foreign currency working mode was switched on or off
		addRule(new Rule() {
			@Override
			protected void apply(KernelEvent e) {
				de("FCY").tryToSetContent(e.getSource());
			}
		}, 1079);
	}

	/** The reference table row of the code gives the other element its column. */
	private void join(Data code, String table, String keyColumn, Data target, String column) {
		code.addRule(KR_HTConnectorFactory.getHTConnectorRule(this, table, 0, keyColumn, new Data[] {target},
				new String[] {column}), KernelEventConstants.DATA_VERIFY);
	}
}
