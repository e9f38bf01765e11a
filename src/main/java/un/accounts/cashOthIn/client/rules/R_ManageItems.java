/*
 * Handles adding and updating cash breakdown lines on a new document while the cash breakdown form
 * is selected. For event 1052 or 1053 it checks the temporary entry fields and shows an error
 * dialog at the first empty one. Once all are filled, it asks the page to add a line or update the
 * selected one, recomputes the breakdown total from all lines, clears the entry fields and calls
 * the page's item button update with true. Other events, forms and operations leave everything
 * unchanged.
 */
package un.accounts.cashOthIn.client.rules;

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

import un.accounts.cashOthIn.C_cashOthIn;
import un.accounts.cashOthIn.D_cashOthIn;
import un.accounts.cashOthIn.client.VD_cashOthIn;
import un.accounts.cashOthIn.client.VF_cashBreakdown;
import un.accounts.cashOthIn.client.VP_cashBreakdown;

public class R_ManageItems extends Rule implements C_cashOthIn {
	
    private VD_cashOthIn vd = null;
    private D_cashOthIn doc = null;

    public R_ManageItems(D_cashOthIn doc, VD_cashOthIn vd) {
        this.doc = doc;
        this.vd = vd;
    }

    public void apply(KernelEvent e) {

        if(doc == null) return;
        
        // only applies to new documents
        if(!doc.getOperationClassName().equals("New"))
            return;

        // Get temporary cash breakdown data set of the document
        DataSet tmpg = doc.ds("TMPCBD");

        // Get Current event
        int eventId = e.getID();

        // selected visual form and visual page
        VisualForm vForm = vd.getSelectedForm();
        
        // if selected form is VF_cashBreakdown.class
        if (vForm instanceof VF_cashBreakdown) {
            // Get current visual page
            VP_cashBreakdown vp = (VP_cashBreakdown)vForm.getSelectedPage();

            // Cash breakdown DataSet
            KNumberedSubDataSet inf_sds = (KNumberedSubDataSet)(doc.ds("CBD"));

            // check for mandatory fields
            boolean check = false;

            // Both cases run the same steps in the same order: the line is written first, so that
            // calculateTot sees it, and clearing comes last. When the check fails nothing is
            // cleared, so the entered values stay for correction.
            switch(eventId) {

                // one item added
                case 1052:
                    // Check mandatory fields
                    check = checkFields_gs(tmpg, inf_sds);

                    if(check) {
                        vp.addNewItemLine(); // add new item line
                        calculateTot();

                        clearFields_gs(tmpg);//clear the fields in item service
                    	vp.updVisibleItmButton(true);
                    }
                    break;


                    // one item updated
                case 1053:
                    // Check mandatory fields
                    check = checkFields_gs(tmpg, inf_sds);

                    if(check) {
                        vp.updateItemLine(vp.getItemTable().getSelectedRow() + 1);
                        calculateTot();

                        clearFields_gs(tmpg);//clear the fields in item service
                    	vp.updVisibleItmButton(true);
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Clears every entry field, including the currency rate and the computed amount, so the next
     * line starts from an empty form.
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
     * Fields are checked in order and the first empty one stops the check with a single dialog, so
     * a user with several empty fields sees them one at a time.
     */
    private boolean checkFields_gs(DataSet tmp,KNumberedSubDataSet itm_sds) {
        // Check if any of the mandatory fields is empty

        if( "".equals(tmp.de("DSC").getString(""))) {
            KOptionPane.showMessageDialog(
                    DesktopMain.sharedInstance(),
                    lng("Domination Description, input required"),
                    lng("ERROR"),
                    JOptionPane.ERROR_MESSAGE
            );
            return false;
        }

        if( "".equals(tmp.de("DNT").getString(""))) {
            KOptionPane.showMessageDialog(
                    DesktopMain.sharedInstance(),
                    lng("Denomination Value, input required"),
                    lng("ERROR"),
                    JOptionPane.ERROR_MESSAGE
            );
            return false;
        }

        if( "".equals(tmp.de("QTY").getString(""))) {
            KOptionPane.showMessageDialog(
                    DesktopMain.sharedInstance(),
                    lng("Quantity, input required"),
                    lng("ERROR"),
                    JOptionPane.ERROR_MESSAGE
            );
            return false;
        }


        if( "".equals(tmp.ds("CUR").de("COD").getString(""))) {
            KOptionPane.showMessageDialog(
                    DesktopMain.sharedInstance(),
                    lng("Currency Code, input required"),
                    lng("ERROR"),
                    JOptionPane.ERROR_MESSAGE
            );
            return false;
        }

        // The amount is required too, so a line can be added only once AMT holds a value, such as
        // the one R_CalculateAmount writes.
        if( "".equals(tmp.de("AMT").getString(""))) {
            KOptionPane.showMessageDialog(
                    DesktopMain.sharedInstance(),
                    lng("Amount, input required"),
                    lng("ERROR"),
                    JOptionPane.ERROR_MESSAGE
            );
            return false;
        }
        return true;
    }
	
    public void calculateTot(){
        // set values to totals

        // Cash breakdown DataSet
        KNumberedSubDataSet inf_sds = (KNumberedSubDataSet)(doc.ds("CBD"));

        // Calculate total item amount
        double valtot = 0.0;

        KNumberedSubDocument itm = inf_sds.at(1);
        for(int i=0; i<inf_sds.countDocuments(); i++) {
            itm = inf_sds.at(i+1);

            // update item variables
            valtot = valtot + itm.de("AMT").getDouble();

        }
        // This is the breakdown total that R_CheckTotalsCbd compares with the cash amount.
        doc.ds("CSB").ds("TOT").de("AMT").tryToSetContent(valtot);
    }

    public static String lng(String i18n_key) {
        return IntlObj.createMessage("un.asyadb", i18n_key);
    }
}
