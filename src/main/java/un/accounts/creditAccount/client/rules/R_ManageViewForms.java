/*
 * Shows or hides the cash breakdown form. It finds the form among the view's forms by class and
 * makes it visible only when cash control is enabled and the document has at least one breakdown
 * line.
 */
package un.accounts.creditAccount.client.rules;

import so.kernel.client.VisualForm;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.accounts.creditAccount.D_creditAccount;
import un.accounts.creditAccount.client.VD_creditAccount;
import un.accounts.creditAccount.client.VF_cashBreakdown;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_ManageViewForms extends Rule {

    private D_creditAccount doc;
    private VD_creditAccount vd;

    /**
     * Constructor for the R_ManageViewForms object
     *
     * @param doc
     * @param vd
     */
    public R_ManageViewForms(D_creditAccount doc, VD_creditAccount vd) {
        this.doc = doc;
        this.vd = vd;
    }

    /**
     * Shows the cash breakdown form only when cash control is enabled and breakdown lines exist.
     */
    protected void apply(KernelEvent e) {

        VisualForm cashBreakDownForm = getForm(VF_cashBreakdown.class);
        // Any case of Y enables cash control; a missing property disables it.
        boolean isCashControlEnabled = "Y".equalsIgnoreCase(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlEnabled"));
        
        KNumberedSubDataSet cbd_sds = (KNumberedSubDataSet) doc.ds("CBD");
        int cbdCount = cbd_sds.countDocuments();

        // If no cash breakdown form exists, getForm yields null and that null is passed on here.
        vd.setFormVisible(cashBreakDownForm, cbdCount > 0 && isCashControlEnabled);

    }

    /**
     * Scans the forms in index order and returns the first one that is an instance of the given
     * class, subclasses included, or null if none matches.
     */
    private VisualForm getForm(Class<?> form) {
        int totalForms = vd.getVisualFormCount();
        VisualForm visualFormAt;
        
        for (int i = 0; i < totalForms; i++) {
            visualFormAt = vd.getVisualFormAt(i);
            if (form.isInstance(visualFormAt)) {
                return visualFormAt;
            }
        }

        return null;
    }
}
