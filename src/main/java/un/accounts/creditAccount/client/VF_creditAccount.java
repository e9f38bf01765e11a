/*
 * Wraps the single Credit Account page in a form whose title comes from the un.asyacc message
 * bundle.
 */
package un.accounts.creditAccount.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_creditAccount extends VisualForm {
	private static final long serialVersionUID = 1L;

	public VF_creditAccount() {
		super(IntlObj.createMessage("un.asyacc", "Credit Account"));
	}

	public void initializePages() {
		addPage(new VP_creditAccount());
	}
}
