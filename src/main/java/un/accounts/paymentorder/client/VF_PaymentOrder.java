/*
 * Wraps the single Payment Order page in a form whose title comes from the un.asyacc message
 * bundle.
 */
package un.accounts.paymentorder.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_PaymentOrder extends VisualForm {
	private static final long serialVersionUID = 1L;

	public VF_PaymentOrder() {
		super(IntlObj.createMessage("un.asyacc", "Payment Order"));
	}

	public void initializePages() {
		addPage(new VP_PaymentOrder());
	}
}
