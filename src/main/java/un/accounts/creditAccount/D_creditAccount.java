/*
 * Builds the data of the Credit Account receipt: header and payer fields, ten means-of-payment
 * lines created up front, an empty cash breakdown set, and three lookups that fill an office name,
 * a currency rate and a country name from reference tables. The unquoted names come from
 * C_creditAccount.
 */
package un.accounts.creditAccount;

import so.kernel.core.Data;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEventConstants;

import un.kernel.core.KDocument;
import un.kernel.core.rules.KR_HTConnectorFactory;

/**
 * The Credit Account receipt: the account holder, ten means of payment credited and the cash breakdown.
 */
public class D_creditAccount extends KDocument implements C_creditAccount {

	public static final int LINES = 10;

	public D_creditAccount() {
		fields("WDE", "CRE.HOL", "CRE.NAM", "IDE.COD", "IDE.NAM", "IDE.NBR", "IDE.SER", "IDE.YEA",
				"CSB.PYR.ADD", "CSB.PYR.NAM", "CSB.PYR.CTY.COD", "CSB.PYR.CTY.NAM", "CSB.PYR.IDT.NBR", "CSB.PYR.IDT.TYP",
				"CSB.TDR.AMT", "CSB.TOT.AMT", "TMPCBD.AMT", "TMPCBD.DNT", "TMPCBD.DSC", "TMPCBD.QTY", "TMPCBD.CUR.COD",
				"TMPCBD.CUR.RAT");
		KNumberedSubDataSet mop = attach(MOP, new KNumberedSubDataSet(DS_creditMop::new));
		// Calling at(i) for ranks 1 to 10 creates every line at construction, so the client code
		// can cast ranks 1 to LINES without a null line.
		for (int i = 1; i <= LINES; i++) {
			mop.at(i);
		}
		// No breakdown line is created here; lines are added later by the client actions.
		attach(CBD, new KNumberedSubDataSet(DS_CashBreakdown::new));

		join(ds("IDE").de(COD), "UN_CUO_TAB", "CUO_COD", ds("IDE").de(NAM), "CUO_NAM");
		join(ds(TMPCBD).ds(CUR).de(COD), "UN_CUR_TAB", "CUR_COD", ds(TMPCBD).ds(CUR).de(RAT), "CUR_RAT");
		join(ds(CSB).ds(PYR).ds(CTY).de(COD), "UN_CTY_TAB", "CTY_COD", ds(CSB).ds(PYR).ds(CTY).de(NAM), "CTY_NAM");
	}

	/** The reference table row of the code gives the other element its column. */
	private void join(Data code, String table, String keyColumn, Data target, String column) {
		// For example, typing IDE.COD looks the code up in UN_CUO_TAB by CUO_COD and writes
		// CUO_NAM into IDE.NAM.
		code.addRule(KR_HTConnectorFactory.getHTConnectorRule(this, table, 0, keyColumn, new Data[] {target},
				new String[] {column}), KernelEventConstants.DATA_VERIFY);
	}
}
