/*
 * Guards the adding of a cash breakdown line. It walks the existing breakdown lines, and when one
 * already has the same description and currency code as the temporary entry, it shows a message
 * and consumes the event.
 */
package un.accounts.creditAccount.client.rules;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.swing.KOptionPane;

import un.accounts.creditAccount.C_creditAccount;
import un.accounts.creditAccount.D_creditAccount;
import un.accounts.creditAccount.client.VD_creditAccount;

public class R_CashBrakDownAdd_Line extends Rule implements C_creditAccount {

    private D_creditAccount doc;

    public R_CashBrakDownAdd_Line(VD_creditAccount vd, D_creditAccount doc) {
        this.doc = doc;
    }

    /**
     * Rejects a denomination that is already in the list for the same currency code.
     */
    protected void apply(KernelEvent e) {
        KNumberedSubDataSet cbd_sds = (KNumberedSubDataSet) doc.ds(CBD);
        // Lines are numbered from 1, so the loop runs up to countDocuments inclusive; an empty
        // list lets any entry through.
        for (int i = 1; i <= cbd_sds.countDocuments(); i++) {
            // Both sides are read with an empty-string default, so a line with no description
            // matches an entry with no description for the same code.
            if (cbd_sds.at(i).de(DSC).getString("").equals(doc.ds(TMPCBD).de(DSC).getString("")) && cbd_sds.at(i).de(COD).getString("").equals(doc.ds(TMPCBD).ds(CUR).de(COD).getString(""))) {
                KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), "Donomination : " + doc.ds(TMPCBD).de(DSC).getString("") + " for the currency code " + doc.ds(TMPCBD).ds(CUR).de(COD).getString("") + " has already been added to the list");
                clearFields();
                e.consume();
                return;
            }
        }


    }


    public void clearFields() {
    }



    private static String lng(String property) {
        return IntlObj.createMessage("un.asyadb", property);
    }
    
}
