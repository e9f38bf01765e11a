/*
 * Registers the payment order's rules with the client kernel, each bound to a kernel event, or to
 * a field reached through ds/de paths and bound to that field's event. The single-argument
 * initRules registers rules that depend on the started operation's name. The two-argument one also
 * takes the visual document and wires the table actions, lookups and cash breakdown rules. Several
 * rule objects are built once and registered on more than one event or field. All of those
 * triggers then run the same instance.
 */
package un.accounts.paymentorder.client;

import so.i18n.IntlObj;
import so.kernel.client.ClientDocument;
import so.kernel.core.Data;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;

import un.accounts.clientUtils.R_ChkBlockedMop;
import un.accounts.clientUtils.R_PrintOutReceipt;
import un.accounts.paymentorder.D_PaymentOrder;
import un.accounts.paymentorder.client.rules.R_ApplyAccountForOth;
import un.accounts.paymentorder.client.rules.R_ApplyAccountForSAD;
import un.accounts.paymentorder.client.rules.R_CalculateAmount;
import un.accounts.paymentorder.client.rules.R_CashBrakDownAdd_Line;
import un.accounts.paymentorder.client.rules.R_CheckCashAmount;
import un.accounts.paymentorder.client.rules.R_CheckCbdMandatoryFields;
import un.accounts.paymentorder.client.rules.R_CheckTotals;
import un.accounts.paymentorder.client.rules.R_CheckTotalsCbd;
import un.accounts.paymentorder.client.rules.R_ChkCmpDecChange;
import un.accounts.paymentorder.client.rules.R_ChkMopTotal;
import un.accounts.paymentorder.client.rules.R_ChkPaymentAcc;
import un.accounts.paymentorder.client.rules.R_CleanField;
import un.accounts.paymentorder.client.rules.R_ComputeFcy;
import un.accounts.paymentorder.client.rules.R_EncryptPINCode;
import un.accounts.paymentorder.client.rules.R_GetDeclarationData;
import un.accounts.paymentorder.client.rules.R_GetManifestData;
import un.accounts.paymentorder.client.rules.R_ManageItems;
import un.accounts.paymentorder.client.rules.R_ManageViewForms;
import un.accounts.paymentorder.client.rules.R_MopVerify;
import un.accounts.paymentorder.client.rules.R_OperationDone;
import un.accounts.paymentorder.client.rules.R_OthVerify;
import un.accounts.paymentorder.client.rules.R_PrintConfirmation;
import un.accounts.sharedUtils.R_CheckChange;
import un.accounts.sharedUtils.R_DecompteTaxes;
import un.accounts.sharedUtils.R_SetHardwareFingerprint;
import un.adtcommons.client.rules.R_ManageTableActions;
import un.globalConfig.util.GlobalConfigUtilities;
import un.kernel.core.rules.KR_HTConnectorFactory;

public class DC_PaymentOrder extends ClientDocument
{
	void initRules(D_PaymentOrder doc)
	{
		// getName is called on the started operation below, so with none started the method
		// returns before any rule is registered.
		if (doc.getStartedOperation() == null)
		{
			return;
		}

		doc.addRule(new R_PrintConfirmation(), KernelEventConstants.FINAL_ACTION_REQUESTED);
		// The two receipt rules differ only in their numbers: one is built with 1034 and bound to
		// event 1038, the other with 1039 and bound to event 1040.
		doc.addRule(new R_PrintOutReceipt(doc, 1034), 1038);
		doc.addRule(new R_PrintOutReceipt(doc, 1039), 1040);
		doc.addRule(new R_OperationDone(), KernelEventConstants.OPERATION_DONE);
		doc.ds("FCY").ds("CUR").de("COD")
				.addRule(new R_ComputeFcy(doc), KernelEventConstants.DATA_VERIFY);

		if ("Pay".equals(doc.getStartedOperation().getName()))
		{
			doc.addRule(new R_ChkMopTotal(doc), KernelEventConstants.DOCUMENT_VERIFY);
		}
		doc.addRule(new R_CheckTotals(doc),KernelEventConstants.DOCUMENT_VERIFY);
		doc.addRule(new R_ChkBlockedMop(doc),KernelEventConstants.DOCUMENT_VERIFY);
		// R_ApplyAccountForSAD is registered twice, on verification of PREPAID.FLG.SAD and again
		// on document verification, while R_ApplyAccountForOth shares only the field trigger.
		doc.ds("PREPAID").ds("FLG").de("SAD").addRule(new R_ApplyAccountForSAD(doc),KernelEventConstants.DATA_VERIFY);
		doc.ds("PREPAID").ds("FLG").de("SAD").addRule(new R_ApplyAccountForOth(doc),KernelEventConstants.DATA_VERIFY);
		doc.ds("PREPAID").ds("FLG").de("SAD").addRule(new R_ApplyAccountForSAD(doc), KernelEventConstants.DOCUMENT_VERIFY);

		// One R_ChkPaymentAcc instance serves document init, document verify and verification of
		// both PREPAID.ACC and PREPAID.TMP.
		R_ChkPaymentAcc chkAcc = new R_ChkPaymentAcc(doc);

		// This cleaner, built with 1, is registered for every operation, unlike the PREPAID.TMP
		// cleaner built with 2 inside the branch below.
		doc.ds("PREPAID").de("ACC")
				.addRule(new R_CleanField(doc, 1), KernelEventConstants.DATA_CHANGED);
		// Example: for "Pay" or "Process prepayment" all six registrations below are skipped, so
		// PREPAID.ACC keeps its cleaner but gets no account check; any other operation name gets
		// all six.
		if (!("Pay".equals(doc.getStartedOperation().getName())))
		{
			if (!("Process prepayment".equals(doc.getStartedOperation().getName())))
			{
				doc.addRule(chkAcc, KernelEventConstants.DOCUMENT_INIT);
				doc.addRule(chkAcc, KernelEventConstants.DOCUMENT_VERIFY);
				doc.ds("PREPAID").de("ACC").addRule(chkAcc, KernelEventConstants.DATA_VERIFY);
				doc.ds("PREPAID").de("TMP")
						.addRule(new R_CleanField(doc, 2), KernelEventConstants.DATA_CHANGED);
				doc.ds("PREPAID").de("TMP").addRule(chkAcc, KernelEventConstants.DATA_VERIFY);
				doc.addRule(new R_EncryptPINCode(doc), KernelEventConstants.FINAL_ACTION_REQUESTED);
			}
		}
		
		//Cash Breakdown Rules
        Rule r_CalAmount = new R_CalculateAmount(doc);
        // One R_CalculateAmount instance is bound to TMPCBD.QTY, TMPCBD.DNT and TMPCBD.CUR.RAT, so
        // verifying any of the three runs the same object.
        doc.ds("TMPCBD").de("QTY").addRule(r_CalAmount, KernelEventConstants.DATA_VERIFY);                    
        doc.ds("TMPCBD").de("DNT").addRule(r_CalAmount, KernelEventConstants.DATA_VERIFY);
        doc.ds("TMPCBD").ds("CUR").de("RAT").addRule(r_CalAmount, KernelEventConstants.DATA_VERIFY);
        // Registered after the operation-name checks, so it applies to every started operation.
        doc.addRule(new R_CheckCbdMandatoryFields(doc),KernelEventConstants.DOCUMENT_VERIFY);
	}

	void initRules(D_PaymentOrder doc, VD_PaymentOrder vd)
	{
		Rule denominationValue;
		doc.addRule(new R_SetHardwareFingerprint(), KernelEventConstants.DOCUMENT_ALWAYS_VERIFY);

		// One instance watches both TRA.CMP.COD and TRA.DEC.COD for changes; both fields also get
		// declaration-data rules on verify below.
		R_ChkCmpDecChange r_ChkCmpDecChange = new R_ChkCmpDecChange();
		doc.ds("TRA").ds("CMP").de("COD").addRule(r_ChkCmpDecChange, KernelEventConstants.DATA_CHANGED);
		doc.ds("TRA").ds("DEC").de("COD").addRule(r_ChkCmpDecChange, KernelEventConstants.DATA_CHANGED);
		doc.ds("TMP").ds("SAD").ds("ASS")
				.addRule(R_GetDeclarationData.sharedInstance(), KernelEventConstants.DATA_VERIFY);
		doc.ds("TRA").ds("DEC").de("COD")
				.addRule(R_GetDeclarationData.sharedInstance(), KernelEventConstants.DATA_VERIFY);
		doc.ds("TRA").ds("CMP").de("COD")
				.addRule(R_GetDeclarationData.sharedInstance(), KernelEventConstants.DATA_VERIFY);
		doc.ds("TMP").ds("SAD").ds("CUO").de("COD")
				.addRule(R_GetDeclarationData.sharedInstance(), KernelEventConstants.DATA_VERIFY);
		// equalsIgnoreCase returns false for a null property, so an unset key leaves the four
		// manifest rules unregistered, while "y" or "Y" adds them.
		if ("Y".equalsIgnoreCase(GlobalConfigUtilities.getProperty("Client.AW.ManStd.taxation.control.enabled")))
		{
			doc.ds("TMP").ds("OTH").de("COD").addRule(R_GetManifestData.sharedInstance(), KernelEventConstants.DATA_VERIFY);
			doc.ds("TMP").ds("OTH").de("NAM").addRule(R_GetManifestData.sharedInstance(), KernelEventConstants.DATA_VERIFY);
			doc.ds("TMP").ds("OTH").de("REF").addRule(R_GetManifestData.sharedInstance(), KernelEventConstants.DATA_VERIFY);
			doc.ds("TMP").ds("OTH").de("AMT").addRule(R_GetManifestData.sharedInstance(), KernelEventConstants.DATA_VERIFY);
		}

		// The four arrays line up by index and keep the same length: entry 0 pairs TMP.SAD.DEC.YEA
		// with DEC.YEA, with key false and delete true, while entry 3 pairs TMP.SAD.ASS.YEA with
		// ASS.YEA, with key true and delete false.
		String[] fieldFrom = {"TMP.SAD.DEC.YEA", "TMP.SAD.DEC.REF", "TMP.SAD.DEC.COD", "TMP.SAD.ASS.YEA", "TMP.SAD.ASS.SER", "TMP.SAD.ASS.NBR", "TMP.SAD.MOD", "TMP.SAD.AMT", "TMP.SAD.CUO.COD", "TMP.SAD.DID", "TMP.SAD.STA"};
        String[] fieldTo = {"DEC.YEA", "DEC.REF", "DEC.COD", "ASS.YEA", "ASS.SER", "ASS.NBR", "MOD", "AMT", "CUO.COD", "DID", "STA"};
        boolean[] keys = {false, false, false, true, true, true, false, false, true, false, false};
        boolean[] delete = {true, true, true, false, false, true, true, true, false, true, true};

		// The SAD table passes null where the OTH and MOP tables pass the event number their row
		// verifier is bound to (1030 and 1027).
		R_ManageTableActions tableActions = new R_ManageTableActions(vd, 1042, 1043, false, "SAD", fieldFrom, fieldTo, keys, delete, null, "getSadTable");
		tableActions.setShowWarningAddMessage(true);
		doc.addRule(tableActions, 1042, 1);
		doc.addRule(tableActions, 1043, 1);

		// Shares events 1042 and 1043 with the SAD table actions.
		R_DecompteTaxes taxRule = new R_DecompteTaxes(1041);
		doc.addRule(taxRule, 1042);
		doc.addRule(taxRule, 1043);			

		// Fresh arrays are assigned rather than filled in place, so the SAD rule built above keeps
		// the array objects it was given.
		fieldFrom = new String[] {"TMP.OTH.COD", "TMP.OTH.NAM", "TMP.OTH.REF", "TMP.OTH.AMT"};
		fieldTo = new String[] {"COD", "NAM", "REF", "AMT"};
		// COD and REF are the key columns, matching the warning about a code and reference already
		// used.
		keys = new boolean[] {true, false, true, false};
		delete = new boolean[] {true, true, true, true};
		tableActions = new R_ManageTableActions(vd, 1028, 1029, false, "OTH", fieldFrom, fieldTo, keys, delete, 1030, "getOthTable");
		tableActions.setShowWarningAddMessage(true);
		tableActions.setWarningAddMessage(lng("Transaction code and reference already used"));
		doc.addRule(tableActions, 1028, 1);
		doc.addRule(tableActions, 1029, 1);

		// Runs on event 1030, the number handed to the OTH table actions, and on verification of
		// TMP.OTH.COD.
		R_OthVerify r_OthVerify = new R_OthVerify();
		doc.addRule(r_OthVerify, 1030);
		doc.ds("TMP").ds("OTH").de("COD").addRule(r_OthVerify, KernelEventConstants.DATA_VERIFY);

		// TMP.MOP.AMT is listed twice, mapped to AMT and to TEN. Only the AMT entry has delete
		// true, and no MOP column is a key.
		fieldFrom = new String[] {"TMP.MOP.COD", "TMP.MOP.NAM", "TMP.MOP.REF", "TMP.MOP.BNK", "TMP.MOP.AMT", "TMP.MOP.AMT"};
		fieldTo = new String[] {"COD", "NAM", "REF", "BNK", "AMT", "TEN"};
		keys = new boolean[] {false, false, false, false, false, false};
		delete = new boolean[] {true, true, true, true, true, false};

		tableActions = new R_ManageTableActions(vd, 1025, 1026, false, "MOP", fieldFrom, fieldTo, keys, delete, 1027, "getMopTable");
		tableActions.setShowWarningAddMessage(true);
		doc.addRule(tableActions, 1025, 1);
		doc.addRule(tableActions, 1026, 1);

		// R_MopVerify and R_CheckCashAmount below are both bound to event 1027, the number given
		// to the MOP table actions, and to verification of TMP.MOP.COD.
		R_MopVerify r_MopVerify = new R_MopVerify(doc);
		doc.addRule(r_MopVerify, 1027);
		doc.ds("TMP").ds("MOP").de("COD").addRule(r_MopVerify, KernelEventConstants.DATA_VERIFY);

		// Bound to the same events, 1025 and 1026, as the MOP table actions.
		R_CheckChange r_CheckChange = new R_CheckChange(doc);
		doc.addRule(r_CheckChange, 1025);
		doc.addRule(r_CheckChange, 1026);

		R_ManageViewForms r_ManageViewForms = new R_ManageViewForms(doc, vd);
		doc.addRule(r_ManageViewForms, KernelEventConstants.GUI_DOCUMENT_INIT);
		
		R_CheckCashAmount r_CheckCashAmount = new R_CheckCashAmount(doc, vd);
		doc.addRule(r_CheckCashAmount, 1027);
		doc.ds("TMP").ds("MOP").de("COD").addRule(r_CheckCashAmount, KernelEventConstants.DATA_VERIFY);
		doc.addRule(new R_CheckTotalsCbd(doc),KernelEventConstants.DOCUMENT_VERIFY);
		
		// Add cash breakdown row
		R_ManageItems manageITM = new R_ManageItems(doc, vd);
		// Event 1052 runs both manageITM and R_CashBrakDownAdd_Line, while 1053 runs only
		// manageITM.
		doc.addRule(manageITM, 1052);
		doc.addRule(manageITM, 1053);
		R_CashBrakDownAdd_Line r_CashBrakDownAdd_Line = new R_CashBrakDownAdd_Line( vd,doc );
		doc.addRule(r_CashBrakDownAdd_Line, 1052);
		
		// Cash Breakdown denomination popup Rules
		Data[] targets = {doc.ds("TMPCBD").de("DNT")};
		// targets and targetColumns line up by index, pairing the DNT_VAL column with TMPCBD.DNT.
		String[] targetColumns = {"DNT_VAL"};
	
		// Built over DSL_ACC_NOTES_TAB with DNT_DSC and bound to verification of TMPCBD.DSC.
		denominationValue = KR_HTConnectorFactory.getHTConnectorRule(doc, "DSL_ACC_NOTES_TAB", 0, "DNT_DSC", targets, targetColumns);
		doc.ds("TMPCBD").de("DSC").addRule(denominationValue, KernelEventConstants.DATA_VERIFY);
	}

	/**
	 * Resolves the text through IntlObj.createMessage in the un.asyacc bundle, the same bundle the
	 * visual document and cash breakdown form use.
	 */
	public static String lng(String property)
	{ 
		return IntlObj.createMessage("un.asyacc",property);
	}
}
