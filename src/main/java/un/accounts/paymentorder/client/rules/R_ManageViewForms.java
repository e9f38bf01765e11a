/*
 * Shows the payment order's cash breakdown form only when the property
 * Client.asyacc.cashControlEnabled is "Y" (in any case) and CBD holds at least one row, and hides
 * it otherwise. getForm returns the first form of the view document that is an instance of the
 * given class, or null if none is.
 */
package un.accounts.paymentorder.client.rules;

import so.kernel.client.VisualForm;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.accounts.paymentorder.D_PaymentOrder;
import un.accounts.paymentorder.client.VD_PaymentOrder;
import un.accounts.paymentorder.client.VF_cashBreakdown;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_ManageViewForms extends Rule {

    private D_PaymentOrder doc;
    private VD_PaymentOrder vd;

    public R_ManageViewForms(D_PaymentOrder doc, VD_PaymentOrder vd) {
        this.doc = doc;
        this.vd = vd;
    }

    protected void apply(KernelEvent pKe) {
        VisualForm cashBreakDownForm = getForm(VF_cashBreakdown.class);

        boolean isCashControlEnabled = "Y".equalsIgnoreCase(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlEnabled"));

        KNumberedSubDataSet cbd_sds = (KNumberedSubDataSet) doc.ds("CBD");

        int cbdCount = cbd_sds.countDocuments();

        vd.setFormVisible(cashBreakDownForm, cbdCount > 0 && isCashControlEnabled);
    }

    private VisualForm getForm(Class<?> form) {
        final int totalForms = vd.getVisualFormCount();
        for (int i = 0; i < totalForms; i++) {
            VisualForm visualFormAt = vd.getVisualFormAt(i);
            if (form.isInstance(visualFormAt)) {
                return visualFormAt;
            }
        }
        return null;
    }
}
