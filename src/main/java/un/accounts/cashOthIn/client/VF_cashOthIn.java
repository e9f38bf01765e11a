/*
 * Wraps the single Cash Other In page in a form whose title comes from the un.asyacc message
 * bundle.
 */
package un.accounts.cashOthIn.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_cashOthIn extends VisualForm {
	private static final long serialVersionUID = 1L;

	public VF_cashOthIn() {
		super(IntlObj.createMessage("un.asyacc", "Cash Other In"));
	}

	public void initializePages() {
		addPage(new VP_cashOthIn());
	}
}
