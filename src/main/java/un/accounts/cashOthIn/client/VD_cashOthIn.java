/*
 * Builds the "Cash Other In" visual document. It registers the main form and a cash breakdown form
 * that starts hidden. The breakdown is shown, with the cash amount copied into it, only when the
 * cash control config flag is "Y" and the cash amount reaches the configured threshold. initRules
 * adds a "Working mode" menu whose foreign currency check box fires a kernel event carrying its
 * state to the document.
 */
package un.accounts.cashOthIn.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

import so.i18n.IntlObj;
import so.kernel.client.Zoomable;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.swing.IconResourcer;

import un.accounts.cashOthIn.C_cashOthIn;
import un.adtcommons.client.visual.KVisualDocument;
import un.globalConfig.util.GlobalConfigUtilities;

public class VD_cashOthIn extends KVisualDocument implements C_cashOthIn, Zoomable
{
	private static final long serialVersionUID = -2622922352610868375L;

	public VD_cashOthIn()
	{
		setTitle(lng("Cash Other In"));
	}

	public void initializeForms()
	{
		//*** DEFAULT FORMS ****//

		addForm(new VF_cashOthIn());

		// Show Cash Breakdown if Cash is at least the Cash Control amount

		boolean isCashControlEnabled = "Y".equalsIgnoreCase(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlEnabled"));
		VF_cashBreakdown vf_cashBreakdown = new VF_cashBreakdown();
		addForm(vf_cashBreakdown);
		// The form is hidden first, so it appears only if the check below passes.
		setFormVisible(lng(VF_cashBreakdown.FORM_TITLE), false);
		/**Find the MOP Code 10 - CASH*/
		Document doc = getDocument();
		double amount = 0;
		double cashControlAmount = 0;
		KNumberedSubDataSet mopSubDataSet = (KNumberedSubDataSet) doc.ds("MOP");
		// Rows are read from index 1 to countDocuments(). If several rows have code 10, the last
		// one wins; if none does, amount stays 0.
		for(int i = 1; i <= mopSubDataSet.countDocuments(); i++ )
		{
			KNumberedSubDocument mopDocument = mopSubDataSet.at(i);
			if( mopDocument.de("COD").getString("").equals("10") )
			{
				amount = mopDocument.de("AMT").getDouble();
			}
		}
		if(isCashControlEnabled)
			cashControlAmount = Double.parseDouble(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlAmount"));
		// For example, with a threshold of 1000, cash of 1200 shows the form with AMT set to 1200,
		// while cash of 800 leaves it hidden.
		if(amount >= cashControlAmount && isCashControlEnabled)
		{
			/**Set the Cash Breakdown amount*/
			doc.ds("CSB").ds("TDR").de("AMT").tryToSetContent(amount);
			/** Show the Cash Breakdown form*/
			setFormVisible(lng(VF_cashBreakdown.FORM_TITLE), true);
		}

	}

	protected void initRules()
	{
		//********* Foreign currency working mode *****************//
		JMenu menu = new JMenu(lng("Working mode"));
		JCheckBoxMenuItem chkBoxMenuItem = new JCheckBoxMenuItem(IconResourcer.getScaledBaseIcon(IconResourcer.getIcon("img/eb_icon_foreign.gif"), 30, 30));
		chkBoxMenuItem.setText(lng("Foreign Currency"));
		menu.add(chkBoxMenuItem);

		menu.setIcon(IconResourcer.getScaledBaseIcon(IconResourcer.getIcon("img/configuration_icon.gif"), 30, 30));

		ActionListener specActListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The source is the check box, already toggled, so state is its new value.
				boolean state = ((JCheckBoxMenuItem) e.getSource()).getState();
				Document doc = getDocument();
				// 1079: event id telling the document the foreign currency mode changed
				doc.fire(new KernelEvent(state, 1079));
			}
		};

		chkBoxMenuItem.addActionListener(specActListener);

		jMenuAction.add(menu);
	}

	/**
	 * Resolves the given text as a key in the "un.asyacc" message bundle.
	 */
	public static String lng(String property)
	{
		return IntlObj.createMessage("un.asyacc", property);
	}
}
