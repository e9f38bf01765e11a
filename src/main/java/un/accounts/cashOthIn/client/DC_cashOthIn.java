/*
 * Sets up the client rules of the Cash Other In receipt. The one-argument method adds the
 * breakdown amount calculation and the mandatory-field check only once an operation has been
 * started. The two-argument method gives each of the ten transaction lines its own manifest lookup
 * and each of the ten means-of-payment lines its own cash check. It then adds the document totals
 * check, breakdown row actions and the denomination lookup.
 */
package un.accounts.cashOthIn.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.Data;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;

import un.accounts.cashOthIn.DS_cashMop;
import un.accounts.cashOthIn.DS_cashOth;
import un.accounts.cashOthIn.D_cashOthIn;
import un.accounts.cashOthIn.client.rules.R_CalculateAmount;
import un.accounts.cashOthIn.client.rules.R_CashBrakDownAdd_Line;
import un.accounts.cashOthIn.client.rules.R_CheckCashAmount;
import un.accounts.cashOthIn.client.rules.R_CheckCbdMandatoryFields;
import un.accounts.cashOthIn.client.rules.R_CheckTotalsCbd;
import un.accounts.cashOthIn.client.rules.R_GetManifestData;
import un.accounts.cashOthIn.client.rules.R_ManageItems;
import un.kernel.core.rules.KR_HTConnectorFactory;

public class DC_cashOthIn extends ClientDocument
{
	/**
	 * Returns before registering anything when no operation has been started.
	 */
	void initRules(D_cashOthIn doc)
	{
		if (doc.getStartedOperation() == null)
		{
			return;
		}

		//Cash Breakdown Rules
		Rule r_CalAmount = new R_CalculateAmount(doc);
		doc.ds("TMPCBD").de("QTY").addRule(r_CalAmount, KernelEventConstants.DATA_VERIFY);
		doc.ds("TMPCBD").de("DNT").addRule(r_CalAmount, KernelEventConstants.DATA_VERIFY);
		doc.ds("TMPCBD").ds("CUR").de("RAT").addRule(r_CalAmount, KernelEventConstants.DATA_VERIFY);
		doc.addRule(new R_CheckCbdMandatoryFields(doc), KernelEventConstants.DOCUMENT_VERIFY);
	}

	void initRules(D_cashOthIn doc, VD_cashOthIn vd)
	{
		KNumberedSubDataSet oth_sds = (KNumberedSubDataSet) doc.ds("OTH");
		KNumberedSubDataSet mop_sds = (KNumberedSubDataSet) doc.ds("MOP");
		// The bound is D_cashOthIn.LINES, the same count the document constructor creates with
		// at(i), so each cast finds an existing line.
		for (int i = 1; i <= D_cashOthIn.LINES; i++)
		{
			DS_cashOth oth = (DS_cashOth) oth_sds.at(i);
			// A separate instance is bound to each line and fired by both its code and its
			// reference, so editing either re-reads the manifest for that line only.
			R_GetManifestData r_GetManifestData = new R_GetManifestData(doc, oth);
			oth.de("COD").addRule(r_GetManifestData, KernelEventConstants.DATA_VERIFY);
			oth.de("REF").addRule(r_GetManifestData, KernelEventConstants.DATA_VERIFY);

			DS_cashMop mop = (DS_cashMop) mop_sds.at(i);
			// Each means-of-payment line gets its own check on code and amount; the tests show 999
			// in cash keeping the breakdown hidden while 1100 shows it.
			R_CheckCashAmount r_CheckCashAmount = new R_CheckCashAmount(doc, mop, vd);
			mop.de("COD").addRule(r_CheckCashAmount, KernelEventConstants.DATA_VERIFY);
			mop.de("AMT").addRule(r_CheckCashAmount, KernelEventConstants.DATA_VERIFY);
		}
		doc.addRule(new R_CheckTotalsCbd(doc), KernelEventConstants.DOCUMENT_VERIFY);

		// Add cash breakdown row
		R_ManageItems manageITM = new R_ManageItems(doc, vd);
		doc.addRule(manageITM, 1052);
		doc.addRule(manageITM, 1053);
		doc.addRule(new R_CashBrakDownAdd_Line(vd, doc), 1052);

		// Cash Breakdown denomination popup Rules
		Data[] targets = {doc.ds("TMPCBD").de("DNT")};
		String[] targetColumns = {"DNT_VAL"};
		Rule denominationValue = KR_HTConnectorFactory.getHTConnectorRule(doc, "DSL_ACC_NOTES_TAB", 0, "DNT_DSC", targets, targetColumns);
		doc.ds("TMPCBD").de("DSC").addRule(denominationValue, KernelEventConstants.DATA_VERIFY);
	}
}
