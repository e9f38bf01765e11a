/*
 * Adds and updates rows of a new payment order's cash breakdown. The row being edited sits in
 * TMPCBD, and checkFields_gs rejects it with one dialog for the first empty required field. The
 * cash breakdown page then adds the row or rewrites the selected one. calculateTot sums AMT over
 * every CBD row into CSB.TOT.AMT, and the edit fields are cleared for the next entry. Nothing
 * happens unless the operation is "New" and the cash breakdown form is the selected form.
 */
package un.accounts.paymentorder.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.VisualForm;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.swing.KOptionPane;

import un.accounts.paymentorder.D_PaymentOrder;
import un.accounts.paymentorder.client.VD_PaymentOrder;
import un.accounts.paymentorder.client.VF_cashBreakdown;
import un.accounts.paymentorder.client.VP_cashBreakdown;

public class R_ManageItems extends Rule {

    /**
     * The view document is used to find the selected form and page when an event arrives.
     */
    private VD_PaymentOrder vd = null;
    private D_PaymentOrder doc = null;

    public R_ManageItems(D_PaymentOrder doc, VD_PaymentOrder vd) {
        this.doc = doc;
        this.vd = vd;
    }

    public void apply(KernelEvent KE) {
        if (doc == null) {
            return;
        }
        // Only new orders may change their cash breakdown. Any other operation leaves the rows
        // untouched.
        if (!doc.getOperationClassName().equals("New")) {
            return;
        }

        DataSet tmpg = doc.ds("TMPCBD");
        int eventId = KE.getID();

        VisualForm vForm = vd.getSelectedForm();

        // Events that arrive while another form is selected are ignored, because the cast to
        // VP_cashBreakdown needs this form.
        if (vForm instanceof VF_cashBreakdown) {
            VP_cashBreakdown vp = (VP_cashBreakdown) vForm.getSelectedPage();
            // pegar dados da tabela ...
            KNumberedSubDataSet inf_sds = (KNumberedSubDataSet) doc.ds("CBD");
            boolean check = false;

            switch (eventId) {
                // The total is recomputed only after the row is added, and the edit fields are
                // cleared only after that.
                case 1052: // add item line
                    check = checkFields_gs(tmpg, inf_sds);
                    if (check) {
                        vp.addNewItemLine();
                        calculateTot();
                        clearFields_gs(tmpg);
                        vp.updVisibleItmButton(true);
                    }
                    break;
                case 1053: // update selected item line
                    check = checkFields_gs(tmpg, inf_sds);
                    if (check) {
                        // The table's row index is shifted by one to match the one-based numbering
                        // that calculateTot also uses with at(i+1).
                        vp.updateItemLine(vp.getItemTable().getSelectedRow() + 1);
                        calculateTot();
                        clearFields_gs(tmpg);
                        vp.updVisibleItmButton(true);
                    }
                    break;
            }
        }
    }

    /**
     * This also clears the exchange rate CUR.RAT, which checkFields_gs never checks.
     */
    private void clearFields_gs(DataSet tmp) {
        tmp.de("DSC").tryToSetContentNull();
        tmp.de("DNT").tryToSetContentNull();
        tmp.de("QTY").tryToSetContentNull();
        tmp.ds("CUR").de("COD").tryToSetContentNull();
        tmp.ds("CUR").de("RAT").tryToSetContentNull();
        tmp.de("AMT").tryToSetContentNull();
    }

    /**
     * Fields are checked in a fixed order (description, denomination, quantity, currency, amount).
     * Only the first missing one is reported, and any empty field returns false.
     */
    private boolean checkFields_gs(DataSet tmp, KNumberedSubDataSet itm_sds) {

        if ("".equals(tmp.de("DSC").getString(""))) {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("Domination Description, input required"), lng("ERROR"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if ("".equals(tmp.de("DNT").getString(""))) {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("Denomination Value, input required"), lng("ERROR"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if ("".equals(tmp.de("QTY").getString(""))) {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("Quantity, input required"), lng("ERROR"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if ("".equals(tmp.ds("CUR").de("COD").getString(""))) {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("Currency Code, input required"), lng("ERROR"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if ("".equals(tmp.de("AMT").getString(""))) {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("Amount, input required"), lng("ERROR"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Sums AMT as doubles over rows 1..countDocuments. For example, rows of 10.5 and 4.5 store
     * 15.0, and an empty breakdown stores 0.0.
     */
    public void calculateTot() {
        KNumberedSubDataSet inf_sds = (KNumberedSubDataSet) doc.ds("CBD");
        double valtot = 0.0;
        KNumberedSubDocument itm = inf_sds.at(1);

        for (int i = 0; i < inf_sds.countDocuments(); i++){
            itm = inf_sds.at(i+1);
            valtot += itm.de("AMT").getDouble();
        }
        doc.ds("CSB").ds("TOT").de("AMT").tryToSetContent(valtot);

    }

    public static String lng(String property) {
        return IntlObj.createMessage("un.asyacc", property);
    }

}
