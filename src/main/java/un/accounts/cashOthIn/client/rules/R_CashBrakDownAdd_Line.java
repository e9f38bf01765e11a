/*
 * Stops a cash breakdown line from being added when the list already holds a line with the same
 * denomination description and currency code as the temporary entry fields. On a match it shows a
 * message dialog and consumes the event, so the add goes no further; with no match the event
 * passes through unchanged.
 */
package un.accounts.cashOthIn.client.rules;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.swing.KOptionPane;

import un.accounts.cashOthIn.C_cashOthIn;
import un.accounts.cashOthIn.D_cashOthIn;
import un.accounts.cashOthIn.client.VD_cashOthIn;

public class R_CashBrakDownAdd_Line extends Rule implements C_cashOthIn
{
    private D_cashOthIn doc;

    public R_CashBrakDownAdd_Line(VD_cashOthIn vd,D_cashOthIn doc)
    {
        this.doc = doc;
    }

    protected void apply(KernelEvent e) {

        // Check whether the combination of Donomination Description and Currency Code already exit in the list

        KNumberedSubDataSet cbd_sds = (KNumberedSubDataSet)(doc.ds("CBD"));

        // Rows of the numbered sub data set are numbered from 1, so the loop runs from 1 to
        // countDocuments inclusive; an empty list skips it.
        for(int i=1;i<=cbd_sds.countDocuments(); i++)
        {
            // Empty fields compare as empty strings, so a row and an entry that both lack a
            // description match when their currency codes match.
            if(cbd_sds.at(i).de("DSC").getString("").equals(doc.ds("TMPCBD").de("DSC").getString(""))
                    && cbd_sds.at(i).de("COD").getString("").equals(doc.ds("TMPCBD").ds("CUR").de("COD").getString("")) )
            {
                    KOptionPane.showMessageDialog
                    (DesktopMain.sharedInstance(),
                                    "Donomination : " + doc.ds("TMPCBD").de("DSC").getString("")
                                    + " for the currency code " + doc.ds("TMPCBD").ds("CUR").de("COD").getString("")
                                     + " has already been added to the list");

                   clearFields();
                   // Consuming the event stops later handling of this add, and the return ends the
                   // scan at the first duplicate.
                   e.consume();
                   return;
            }
        }
    }

    public void clearFields()
    {
    }

	static private String lng(String i18n_key) {
        return IntlObj.createMessage("un.asyadb", i18n_key);
	}
}
