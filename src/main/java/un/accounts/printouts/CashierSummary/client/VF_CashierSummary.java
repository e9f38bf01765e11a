/*
 * Form of the cashier summary window, titled with the localised name, holding one page that is
 * added when pages are initialised.
 */
package un.accounts.printouts.CashierSummary.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_CashierSummary extends VisualForm {
	private static final long serialVersionUID = 1L;

	public VF_CashierSummary() {
		super(IntlObj.createMessage("un.asyacc", "Cashier Summary"));
	}

	public void initializePages() {
		addPage(new VP_CashierSummary());
	}
}
