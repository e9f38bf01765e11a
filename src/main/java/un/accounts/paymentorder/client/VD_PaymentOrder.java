/*
 * Sets up the payment order's visual document. The cash breakdown form starts hidden and is shown,
 * with the amount copied to CSB.TDR.AMT, only when cash control is enabled and the code-10 MOP
 * amount reaches the configured threshold.
 */
package un.accounts.paymentorder.client;

import so.i18n.IntlObj;
import so.kernel.client.Zoomable;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;

import un.adtcommons.client.visual.KVisualDocument;
import un.globalConfig.util.GlobalConfigUtilities;

public class VD_PaymentOrder extends KVisualDocument implements Zoomable 
{
	private static final long serialVersionUID = 1L;

	public VD_PaymentOrder()
	{
		super();
		setTitle(lng("Other Costs"));
	}

	public void initializeForms()
	{			
		addForm(new VF_PaymentOrder());
		boolean isCashControlEnabled =  "Y".equalsIgnoreCase(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlEnabled"));
		VF_cashBreakdown vf_cashBreakdown = new VF_cashBreakdown();
		addForm(vf_cashBreakdown);
		setFormVisible(lng(VF_cashBreakdown.FORM_TITLE), false);
		
		Document doc = getDocument();
		double amount=0.0;
		double cashControlAmount=0.0;
		KNumberedSubDataSet mop_sds = (KNumberedSubDataSet) doc.ds("MOP");
		  // Rows are numbered from 1. With several code-10 rows the last one wins, and with none
		  // the amount stays 0.0.
		  for (int i = 1; i <= mop_sds.countDocuments();i++){
			  KNumberedSubDocument ds = mop_sds.at(i);
			  if (ds.de("COD").getString("").equals("10")){
				  amount = ds.de("AMT").getDouble();
			  }
		  }
		  if(isCashControlEnabled)
			  cashControlAmount = Double.parseDouble(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlAmount"));
			
		  // Example: with a threshold of 500 and a code-10 row of 700, the form is shown. With a
		  // threshold of 0, it is shown even without a code-10 row, since 0.0 >= 0.0.
		  if(amount >= cashControlAmount && isCashControlEnabled)
			{
				doc.ds("CSB").ds("TDR").de("AMT").tryToSetContent(amount);
				
				setFormVisible(lng(VF_cashBreakdown.FORM_TITLE), true);
			}
	}
	
	public static String lng(String property)
	{ 
		return IntlObj.createMessage("un.asyacc",property);
	}

}
