/*
 * Client side of the cashier summary: initRules attaches the whole-document verification rule to
 * the given document, to run on document verify.
 */
package un.accounts.printouts.CashierSummary.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.KernelEventConstants;

import un.accounts.printouts.CashierSummary.D_CashierSummary;
import un.accounts.printouts.CashierSummary.client.rules.R_DocumentVerify;

public class DC_CashierSummary extends ClientDocument {

	void initRules(D_CashierSummary doc) {
		doc.addRule(new R_DocumentVerify(doc), KernelEventConstants.DOCUMENT_VERIFY);
	}
}
