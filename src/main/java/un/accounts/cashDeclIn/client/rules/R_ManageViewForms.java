/*
 * apply recomputes the visibility of the breakdown form from scratch on every event. As a result,
 * the form hides again once the last CBD line is gone or the global flag is switched off.
 */
package un.accounts.cashDeclIn.client.rules;

import so.kernel.client.VisualForm;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.accounts.cashDeclIn.D_cashDeclIn;
import un.accounts.cashDeclIn.client.VD_cashDeclIn;
import un.accounts.cashDeclIn.client.VF_cashBreakdown;
import un.globalConfig.util.GlobalConfigUtilities;

/*
 * This rule shows the cash breakdown form only when cash control is enabled in the global configuration and breakdown lines exist.
 */
public class R_ManageViewForms extends Rule {
	private D_cashDeclIn doc;
	private VD_cashDeclIn vd;

	public R_ManageViewForms(D_cashDeclIn doc, VD_cashDeclIn vd){
		this.doc = doc;
		this.vd = vd;
	}
	
	protected void apply(KernelEvent e) {
		
		VisualForm cashBreakDownForm = getForm(VF_cashBreakdown.class);	
		// Compared case-insensitively with "Y", so "y" also enables it; any other value, including
		// a null property, gives false.
		boolean isCashControlEnabled = "Y".equalsIgnoreCase(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlEnabled"));
		KNumberedSubDataSet cbd_sds = (KNumberedSubDataSet) doc.ds("CBD");
		int cbdCount = cbd_sds.countDocuments();
		vd.setFormVisible(cashBreakDownForm, cbdCount > 0 && isCashControlEnabled); 
	}
	
	/**
	 * Returns the first form that is an instance of the given class, so subclasses match as well;
	 * returns null when no form matches.
	 */
	private VisualForm getForm(Class<?> form){
		
		int totalForms = vd.getVisualFormCount();
		
		for (int i = 0; i < totalForms ; i++) {
			VisualForm visualFormAt = vd.getVisualFormAt(i);  
			if(form.isInstance(visualFormAt))
				return visualFormAt;
		}
		return null;
		
	}
}
