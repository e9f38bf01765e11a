/*
 * Builds the Cash Declaration In window from two forms, the main form and the cash breakdown form,
 * and hides the breakdown form right after both are added.
 */
package un.accounts.cashDeclIn.client;

import so.i18n.IntlObj;
import so.kernel.client.Zoomable;

import un.accounts.cashDeclIn.C_cashDeclIn;
import un.adtcommons.client.visual.KVisualDocument;

public class VD_cashDeclIn extends KVisualDocument implements C_cashDeclIn, Zoomable
{
	private static final long serialVersionUID = 1L;

	public VD_cashDeclIn()
	{
		setTitle(lng("Cash Declaration In"));
	}

	public void initializeForms()
	{
		addForm(new VF_cashDeclIn());
		addForm(new VF_cashBreakdown());
		setFormVisible(lng(VF_cashBreakdown.FORM_TITLE), false);
	}

	public static String lng(String property)
	{
		return IntlObj.createMessage("un.asyacc", property);
	}
}
