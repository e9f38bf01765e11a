/*
 * Window for the cashier summary: it sets a localised title and, when forms are initialised, adds
 * the single cashier summary form.
 */
package un.accounts.printouts.CashierSummary.client;

import so.i18n.IntlObj;

import un.adtcommons.client.visual.KVisualDocument;

public class VD_CashierSummary extends KVisualDocument {
	private static final long serialVersionUID = 1L;

	public VD_CashierSummary() {
		setTitle(IntlObj.createMessage("un.asyacc", "Cashier Summary"));
	}

	public void initializeForms() {
		addForm(new VF_CashierSummary());
	}
}
