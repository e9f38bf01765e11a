/*
 * Wraps the single Cash Declaration In page in a form whose title comes from the un.asyacc message
 * bundle.
 */
package un.accounts.cashDeclIn.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_cashDeclIn extends VisualForm {
	private static final long serialVersionUID = 1L;

	public VF_cashDeclIn() {
		super(IntlObj.createMessage("un.asyacc", "Cash Declaration In"));
	}

	public void initializePages() {
		addPage(new VP_cashDeclIn());
	}
}
