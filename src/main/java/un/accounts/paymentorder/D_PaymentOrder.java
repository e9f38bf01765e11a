/*
 * Declares the Payment Order data and the rules that keep it consistent. The constructor lists the
 * flat elements and attaches five numbered line sets. It ties five code elements to reference
 * tables, so that a name or a rate is filled on verification. It registers one totals rule for
 * four events and removes PREPAID.TMP from what is prepared for sending. sum adds up the AMT of
 * every line in a set and feeds the totals.
 */
package un.accounts.paymentorder;

import java.math.BigDecimal;

import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.events.PrepareDocumentToSendEvent;

import un.kernel.core.KDocument;
import un.kernel.core.rules.KR_HTConnectorFactory;

/**
 * The Payment Order: declarations and other transactions to pay, the means of payment, the prepayment
 * account, the foreign currency computation, the amount by tax and the cash breakdown.
 */
public class D_PaymentOrder extends KDocument implements C_PaymentOrder {

	public D_PaymentOrder() {
		fields("DAT", "WDE", "INSTANCE_ID", "HWF", "USR_OWNER", "USR_AGENT", "USR_CUOS",
				"AMT.CHG", "AMT.MOP", "AMT.OTH", "AMT.SAD", "AMT.TEN", "AMT.TOT", "BTH.YEA",
				"CSB.PYR.ADD", "CSB.PYR.NAM", "CSB.PYR.CTY.COD", "CSB.PYR.CTY.NAM", "CSB.PYR.IDT.NBR", "CSB.PYR.IDT.TYP",
				"CSB.TDR.AMT", "CSB.TOT.AMT", "FCY.CUR.AMT", "FCY.CUR.COD", "FCY.CUR.NAM", "FCY.CUR.RAT",
				"IDE.COD", "IDE.NAM", "IDE.NBR", "IDE.SER", "IDE.YEA",
				"PREPAID.ACC", "PREPAID.PIN", "PREPAID.TMP", "PREPAID.AMT.OTH", "PREPAID.AMT.SAD", "PREPAID.AMT.TOT",
				"PREPAID.FLG.OTH", "PREPAID.FLG.SAD", "SEQ.NBR", "SEQ.YEA",
				"TMP.MOP.AMT", "TMP.MOP.BNK", "TMP.MOP.COD", "TMP.MOP.NAM", "TMP.MOP.REF",
				"TMP.OTH.AMT", "TMP.OTH.COD", "TMP.OTH.NAM", "TMP.OTH.REF",
				"TMP.SAD.AMT", "TMP.SAD.DID", "TMP.SAD.MOD", "TMP.SAD.STA", "TMP.SAD.ASS.NBR", "TMP.SAD.ASS.SER",
				"TMP.SAD.ASS.YEA", "TMP.SAD.CUO.COD", "TMP.SAD.DEC.COD", "TMP.SAD.DEC.REF", "TMP.SAD.DEC.YEA",
				"TMPCBD.AMT", "TMPCBD.DNT", "TMPCBD.DSC", "TMPCBD.QTY", "TMPCBD.CUR.COD", "TMPCBD.CUR.RAT",
				"TRA.ADD", "TRA.NAM", "TRA.CMP.COD", "TRA.DEC.COD");
		// The SAD, OTH and MOP line elements match the TMP.SAD, TMP.OTH and TMP.MOP entry names,
		// except that MOP lines also carry TEN.
		attach("SAD", new KNumberedSubDataSet("AMT", "ASS.NBR", "ASS.SER", "ASS.YEA", "CUO.COD", "DEC.COD", "DEC.REF",
				"DEC.YEA", "DID", "MOD", "STA"));
		attach("OTH", new KNumberedSubDataSet("AMT", "COD", "NAM", "REF"));
		attach("MOP", new KNumberedSubDataSet("AMT", "BNK", "COD", "NAM", "REF", "TEN"));
		attach("TAX", new KNumberedSubDataSet("COD", "NAM", "AMT"));
		attach("CBD", new KNumberedSubDataSet(DS_CashBreakdown::new));

		join(ds("IDE").de("COD"), "UN_CUO_TAB", "CUO_COD", ds("IDE").de("NAM"), "CUO_NAM");
		// The other transaction and means of payment lookups fill the TMP entry names, not the
		// names on the lines.
		join(ds("TMP").ds("OTH").de("COD"), "UN_ATI_TAB", "ATI_COD", ds("TMP").ds("OTH").de("NAM"), "ATI_NAM");
		join(ds("TMP").ds("MOP").de("COD"), "UN_MOP_TAB", "MOP_COD", ds("TMP").ds("MOP").de("NAM"), "MOP_NAM");
		join(ds("TMPCBD").ds("CUR").de("COD"), "UN_CUR_TAB", "CUR_COD", ds("TMPCBD").ds("CUR").de("RAT"), "CUR_RAT");
		join(ds("CSB").ds("PYR").ds("CTY").de("COD"), "UN_CTY_TAB", "CTY_COD", ds("CSB").ds("PYR").ds("CTY").de("NAM"), "CTY_NAM");

		// Recomputes AMT.SAD and AMT.OTH from the lines and sets AMT.TOT to their sum; means of
		// payment amounts are left out. Example: SAD amounts 100 and 50 with one OTH amount of 25
		// give 150, 25 and 175.
		Rule totals = new Rule() {
			@Override
			protected void apply(KernelEvent e) {
				BigDecimal sad = sum("SAD");
				BigDecimal oth = sum("OTH");
				ds("AMT").de("SAD").tryToSetContent(sad);
				ds("AMT").de("OTH").tryToSetContent(oth);
				ds("AMT").de("TOT").tryToSetContent(sad.add(oth));
			}
		};
		// A single rule instance serves all four ids; 1029 and 1043 are ids that
		// MouseAdapterHelper fires when a row is deleted.
		for (int id : new int[] {1028, 1029, 1042, 1043}) {
			addRule(totals, id);
		}

		// the PIN as typed stays on the workstation: R_EncryptPINCode sends it hashed as PREPAID.PIN
		addRule(new Rule() {
			// Acts on the event's result, the normal part being prepared for sending, rather than
			// on this document's own elements.
			@Override
			protected void apply(KernelEvent e) {
				((PrepareDocumentToSendEvent) e).getResult().ds("normal").ds("PREPAID").de("TMP").tryToSetContentNull();
			}
		}, KernelEventConstants.FINAL_ACTION_REQUESTED);
	}

	/** The reference table row of the code gives the other element its column. */
	private void join(Data code, String table, String keyColumn, Data target, String column) {
		code.addRule(KR_HTConnectorFactory.getHTConnectorRule(this, table, 0, keyColumn, new Data[] {target},
				new String[] {column}), KernelEventConstants.DATA_VERIFY);
	}

	/** The total of the amounts of the lines. */
	public BigDecimal sum(String lines) {
		// Lines are numbered from 1 to countDocuments; an empty set returns zero.
		KNumberedSubDataSet sds = (KNumberedSubDataSet) ds(lines);
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 1; i <= sds.countDocuments(); i++) {
			DataField amount = sds.at(i).de("AMT");
			// An unset amount reads as "0" and adds nothing, while text that BigDecimal cannot
			// parse throws NumberFormatException. Example: 100.50, unset and 20 give 120.50.
			total = total.add(new BigDecimal(amount.getString("0")));
		}
		return total;
	}
}
