/*
 * Sets up the client rules of the Cash Declaration In receipt through two entry points that each
 * take the same document. The one-argument method adds the cash breakdown amount calculation and
 * the mandatory-field check, but only once an operation has been started. The two-argument method
 * also takes the visual document. It ties the declarant, company and declaration lookups, the
 * barcode lookup, the declaration and means-of-payment tables, the cash amount check, breakdown
 * row handling and the denomination lookup to data elements, document events and numbered actions.
 */
package un.accounts.cashDeclIn.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.Data;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;

import un.accounts.cashDeclIn.D_cashDeclIn;
import un.accounts.cashDeclIn.client.rules.R_CalculateAmount;
import un.accounts.cashDeclIn.client.rules.R_CashBrakDownAdd_Line;
import un.accounts.cashDeclIn.client.rules.R_CheckCashAmount;
import un.accounts.cashDeclIn.client.rules.R_CheckCbdMandatoryFields;
import un.accounts.cashDeclIn.client.rules.R_CheckTotalsCbd;
import un.accounts.cashDeclIn.client.rules.R_ChkDec;
import un.accounts.cashDeclIn.client.rules.R_GetFromDecBarcode;
import un.accounts.cashDeclIn.client.rules.R_ManageItems;
import un.accounts.cashDeclIn.client.rules.R_ManageViewForms;
import un.accounts.cashDeclIn.client.rules.R_getAssessedAmount;
import un.adtcommons.client.rules.R_ManageTableActions;
import un.kernel.core.rules.KR_HTConnectorFactory;

public class DC_cashDeclIn extends ClientDocument
{
	/**
	 * Returns before registering anything when no operation has been started, so such a document
	 * gets neither the breakdown amount calculation nor the mandatory-field check.
	 */
	void initRules(D_cashDeclIn doc)
	{
		if (doc.getStartedOperation() == null)
		{
			return;
		}

		//Cash Breakdown Rules
		Rule r_CalAmount = new R_CalculateAmount(doc);
		// One R_CalculateAmount instance is shared by quantity, denomination value and currency
		// rate, so a change to any of the three goes through the same rule.
		doc.ds("TMPCBD").de("QTY").addRule(r_CalAmount, KernelEventConstants.DATA_VERIFY);
		doc.ds("TMPCBD").de("DNT").addRule(r_CalAmount, KernelEventConstants.DATA_VERIFY);
		doc.ds("TMPCBD").ds("CUR").de("RAT").addRule(r_CalAmount, KernelEventConstants.DATA_VERIFY);
		// Runs when the whole document is verified, not when a single element changes.
		doc.addRule(new R_CheckCbdMandatoryFields(doc), KernelEventConstants.DOCUMENT_VERIFY);
	}

	void initRules(D_cashDeclIn doc, VD_cashDeclIn vd)
	{
		// The declarant code carries two DATA_VERIFY rules: this R_ChkDec and the shared
		// assessed-amount rule registered below.
		doc.ds("TRA").ds("DEC").de("COD").addRule(new R_ChkDec(), KernelEventConstants.DATA_VERIFY);
		// The same shared instance is put on the assessment, the office code, the declarant code
		// and the company code, so changing any of them repeats the lookup; the tests show office
		// CUO01 with number 109 filling the amount with 250.00.
		doc.ds("TMP").ds("SAD").ds("ASS")
				.addRule(R_getAssessedAmount.sharedInstance(), KernelEventConstants.DATA_VERIFY);
		doc.ds("TMP").ds("SAD").ds("CUO").de("COD")
				.addRule(R_getAssessedAmount.sharedInstance(), KernelEventConstants.DATA_VERIFY);
		doc.ds("TRA").ds("DEC").de("COD")
				.addRule(R_getAssessedAmount.sharedInstance(), KernelEventConstants.DATA_VERIFY);
		doc.ds("TRA").ds("CMP").de("COD")
				.addRule(R_getAssessedAmount.sharedInstance(), KernelEventConstants.DATA_VERIFY);
		// The tests show a known barcode adding a declaration line and then clearing the barcode
		// element.
		doc.de("BAR").addRule(new R_GetFromDecBarcode(doc), KernelEventConstants.DATA_VERIFY);

		// 1524 adds the declaration, looked up again first (the barcode fills the reference without typing)
		String[] fieldFrom = {"TMP.SAD.DEC.YEA", "TMP.SAD.DEC.REF", "TMP.SAD.DEC.COD", "TMP.SAD.ASS.YEA", "TMP.SAD.ASS.SER", "TMP.SAD.ASS.NBR", "TMP.SAD.MOD", "TMP.SAD.AMT", "TMP.SAD.CUO.COD"};
		// The four arrays are index-aligned with nine entries each; position i pairs a TMP.SAD
		// path with the SAD column named alike and with its keys and delete flags.
		String[] fieldTo = {"DEC.YEA", "DEC.REF", "DEC.COD", "ASS.YEA", "ASS.SER", "ASS.NBR", "MOD", "AMT", "CUO.COD"};
		// Marks as keys the assessment year, series and number and the office code, which are
		// positions 3, 4, 5 and 8.
		boolean[] keys = {false, false, false, true, true, true, false, false, true};
		// Every entry is true except assessment year, series and office code, so the assessment
		// number is the one position that is both a key and flagged for delete.
		boolean[] delete = {true, true, true, false, false, true, true, true, false};
		// Passes null in the slot where the means-of-payment table below passes 1027.
		R_ManageTableActions tableActions = new R_ManageTableActions(vd, 1524, 1043, false, "SAD", fieldFrom, fieldTo, keys, delete, null, "getSadTable");
		tableActions.setShowWarningAddMessage(true);
		doc.addRule(R_getAssessedAmount.sharedInstance(), 1524, 1);
		doc.addRule(tableActions, 1524, 1);

		fieldFrom = new String[] {"TMP.MOP.COD", "TMP.MOP.BNK", "TMP.MOP.REF", "TMP.MOP.AMT"};
		fieldTo = new String[] {"COD", "BNK", "REF", "AMT"};
		keys = new boolean[] {false, false, false, false};
		delete = new boolean[] {true, true, true, true};
		// The means-of-payment table has no key column and flags all four fields for delete.
		tableActions = new R_ManageTableActions(vd, 1025, 1026, false, "MOP", fieldFrom, fieldTo, keys, delete, 1027, "getMopTable");
		doc.addRule(tableActions, 1025, 1);

		// The tests show that, after this runs on open, the receipt form is visible and the
		// breakdown form is hidden.
		doc.addRule(new R_ManageViewForms(doc, vd), KernelEventConstants.GUI_DOCUMENT_INIT);

		R_CheckCashAmount r_CheckCashAmount = new R_CheckCashAmount(doc, vd);
		// The cash check answers 1027, the same number handed to the means-of-payment table rule,
		// and also any change to the pending means-of-payment code.
		doc.addRule(r_CheckCashAmount, 1027);
		doc.ds("TMP").ds("MOP").de("COD").addRule(r_CheckCashAmount, KernelEventConstants.DATA_VERIFY);
		// At final action this check produces the "Cash amount cannot be different to the cash
		// breakdown total amount." error shown in the tests.
		doc.addRule(new R_CheckTotalsCbd(doc), KernelEventConstants.DOCUMENT_VERIFY);

		// Add cash breakdown row
		R_ManageItems manageITM = new R_ManageItems(doc, vd);
		// manageITM answers both 1052 and 1053, and R_CashBrakDownAdd_Line is also registered on
		// 1052.
		doc.addRule(manageITM, 1052);
		doc.addRule(manageITM, 1053);
		doc.addRule(new R_CashBrakDownAdd_Line(vd, doc), 1052);

		// Cash Breakdown denomination popup Rules
		Data[] targets = {doc.ds("TMPCBD").de("DNT")};
		String[] targetColumns = {"DNT_VAL"};
		// Looks up DSL_ACC_NOTES_TAB by DNT_DSC and writes its DNT_VAL column into TMPCBD.DNT,
		// which is the element the amount rule above watches.
		Rule denominationValue = KR_HTConnectorFactory.getHTConnectorRule(doc, "DSL_ACC_NOTES_TAB", 0, "DNT_DSC", targets, targetColumns);
		doc.ds("TMPCBD").de("DSC").addRule(denominationValue, KernelEventConstants.DATA_VERIFY);
	}
}
