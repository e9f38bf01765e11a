/*
 * Builds the Credit Account window from its main form and a cash breakdown form, and hides the
 * breakdown form right after both are added.
 */
package un.accounts.creditAccount.client;

import so.i18n.IntlObj;
import so.kernel.client.Zoomable;

import un.accounts.creditAccount.C_creditAccount;
import un.adtcommons.client.visual.KVisualDocument;

public class VD_creditAccount extends KVisualDocument implements C_creditAccount, Zoomable
{
	private static final long serialVersionUID = 1L;

	public VD_creditAccount()
	{
		setTitle(lng("Credit Account"));
	}

	public void initializeForms()
	{
		addForm(new VF_creditAccount());
		addForm(new VF_cashBreakdown());
		setFormVisible(lng(VF_cashBreakdown.FORM_TITLE), false);
	}

	public static String lng(String property)
	{
		return IntlObj.createMessage("un.asyacc", property);
	}
}
