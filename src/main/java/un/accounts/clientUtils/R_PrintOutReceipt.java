/*
 * Requests a printout from the server for the payment order named by its INSTANCE_ID, using the
 * request id given at construction. It shows a failure message when the call fails, or otherwise
 * the message returned from writing the TXT result.
 */
package un.accounts.clientUtils;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.swing.KOptionPane;

import un.accounts.paymentorder.D_PaymentOrder;

/**
 * Asks the server for a printout of the stored payment order (1034 the receipt, 1039 the pre-form) and
 * writes it out.
 */
public class R_PrintOutReceipt extends Rule {

	private D_PaymentOrder doc;
	private int requestId;

	public R_PrintOutReceipt(D_PaymentOrder doc, int requestId) {
		this.doc = doc;
		this.requestId = requestId;
	}

	public void apply(KernelEvent e) {
		DataSet source = new DataSet();
		// A fresh DataSet carries only the instance id to the middle event.
		source.add("INSTANCE_ID").tryToSetContent(doc.de("INSTANCE_ID").getContent());
		TransactionEvent te = doc.applyMiddleEvent(requestId, source);
		if (te.getException() != null || te.getResult() == null) {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("The printout could not be made") + ": " + te.getException());
			return;
		}
		// Any id other than 1034, including 1039, is written under the name PreForm.
		String name = requestId == 1034 ? "Receipt" : "PreForm";
		KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
				DesktopMain.writeText(name, te.getResult().de("TXT").getString("")));
	}

	public static String lng(String property) {
		return IntlObj.createMessage("un.asyacc", property);
	}
}
