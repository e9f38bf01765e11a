/*
 * Wraps the cash breakdown page in a form whose tabbed pane is not forced to stay visible.
 */
package un.accounts.creditAccount.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_cashBreakdown extends VisualForm
{
	/**
	 * Computed once, when the class loads, so the title follows the locale in effect at that
	 * moment.
	 */
	public static final String FORM_TITLE = lng("Cash Breakdown");

	public VF_cashBreakdown()
	{
		super(FORM_TITLE);
	}

	public void initializePages()
	{
		VP_cashBreakdown vp_cashBreakdown = new VP_cashBreakdown();
		addPage(vp_cashBreakdown);
	}

	public boolean isTabbedPaneAlwaysVisible()
	{
		return false;
	}

	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asyacc", property);
	}
}
