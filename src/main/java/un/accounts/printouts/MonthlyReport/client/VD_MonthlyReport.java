/*
 * Window for the monthly report: it gets a localised title and, when forms are initialised, adds
 * its one form.
 */
package un.accounts.printouts.MonthlyReport.client;

import so.i18n.IntlObj;

import un.adtcommons.client.visual.KVisualDocument;

public class VD_MonthlyReport extends KVisualDocument {
	private static final long serialVersionUID = 1L;

	public VD_MonthlyReport() {
		setTitle(IntlObj.createMessage("un.asyacc", "Monthly Report"));
	}

	public void initializeForms() {
		addForm(new VF_MonthlyReport());
	}
}
