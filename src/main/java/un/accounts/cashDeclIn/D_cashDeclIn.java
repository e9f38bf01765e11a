/*
 * Declares the data of the Cash Declaration In document: flat elements, three numbered line sets
 * and lookups that fill a name or a rate from a reference table. The TMP.SAD and TMP.MOP entries
 * carry the same element names as the SAD and MOP lines, so a page can bind entry fields to TMP
 * and a table to the lines. Each lookup is a rule on a code element that runs when the code is
 * verified.
 */
package un.accounts.cashDeclIn;

import so.kernel.core.Data;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEventConstants;

import un.kernel.core.KDocument;
import un.kernel.core.rules.KR_HTConnectorFactory;

/**
 * The Cash Declaration In receipt: the declarations paid in cash by a declarant or company, the means
 * of payment and the cash breakdown.
 */
public class D_cashDeclIn extends KDocument implements C_cashDeclIn {

	public D_cashDeclIn() {
		fields("BAR", "WDE", "IDE.COD", "IDE.NAM", "IDE.NBR", "IDE.SER", "IDE.YEA",
				"CSB.PYR.ADD", "CSB.PYR.NAM", "CSB.PYR.CTY.COD", "CSB.PYR.CTY.NAM", "CSB.PYR.IDT.NBR", "CSB.PYR.IDT.TYP",
				"CSB.TDR.AMT", "CSB.TOT.AMT", "TMP.MOP.AMT", "TMP.MOP.BNK", "TMP.MOP.COD", "TMP.MOP.REF",
				"TMP.SAD.AMT", "TMP.SAD.MOD", "TMP.SAD.ASS.NBR", "TMP.SAD.ASS.SER", "TMP.SAD.ASS.YEA", "TMP.SAD.CUO.COD",
				"TMP.SAD.DEC.COD", "TMP.SAD.DEC.REF", "TMP.SAD.DEC.YEA",
				"TMPCBD.AMT", "TMPCBD.DNT", "TMPCBD.DSC", "TMPCBD.QTY", "TMPCBD.CUR.COD", "TMPCBD.CUR.RAT",
				"TRA.ADD", "TRA.NAM", "TRA.CMP.COD", "TRA.DEC.COD");
		attach("SAD", new KNumberedSubDataSet("AMT", "ASS.NBR", "ASS.SER", "ASS.YEA", "CUO.COD", "DEC.COD", "DEC.REF",
				"DEC.YEA", "MOD"));
		attach("MOP", new KNumberedSubDataSet("AMT", "BNK", "COD", "REF"));
		attach("CBD", new KNumberedSubDataSet(DS_CashBreakdown::new));

		// Each call ties one code to one filled element: the office code gives IDE.NAM, a currency
		// code gives its rate, and a country code gives the country name.
		join(ds("IDE").de("COD"), "UN_CUO_TAB", "CUO_COD", ds("IDE").de("NAM"), "CUO_NAM");
		join(ds("TMPCBD").ds("CUR").de("COD"), "UN_CUR_TAB", "CUR_COD", ds("TMPCBD").ds("CUR").de("RAT"), "CUR_RAT");
		join(ds("CSB").ds("PYR").ds("CTY").de("COD"), "UN_CTY_TAB", "CTY_COD", ds("CSB").ds("PYR").ds("CTY").de("NAM"), "CTY_NAM");
	}

	/** The reference table row of the code gives the other element its column. */
	private void join(Data code, String table, String keyColumn, Data target, String column) {
		code.addRule(KR_HTConnectorFactory.getHTConnectorRule(this, table, 0, keyColumn, new Data[] {target},
				new String[] {column}), KernelEventConstants.DATA_VERIFY);
	}
}
