/*
 * Form of the monthly report window with a localised title; initializePages adds its single page.
 */
package un.accounts.printouts.MonthlyReport.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_MonthlyReport extends VisualForm {
	private static final long serialVersionUID = 1L;

	public VF_MonthlyReport() {
		super(IntlObj.createMessage("un.asyacc", "Monthly Report"));
	}

	public void initializePages() {
		addPage(new VP_MonthlyReport());
	}
}
