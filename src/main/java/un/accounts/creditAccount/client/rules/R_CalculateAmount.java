/*
 * Computes the amount of the cash breakdown line being entered as quantity times denomination
 * value times currency rate, and writes it into the same temporary record's amount field.
 */
package un.accounts.creditAccount.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.accounts.creditAccount.C_creditAccount;
import un.accounts.creditAccount.D_creditAccount;

public class R_CalculateAmount extends Rule implements C_creditAccount{

    private D_creditAccount doc;

    public R_CalculateAmount(D_creditAccount doc) {
        this.doc = doc;
    }

    protected void apply(KernelEvent e) {
        DataField d = e.getDataField();
        // The document comes from the event's field and replaces the one given to the constructor;
        // a field with no document stops the rule.
        doc = (D_creditAccount) d.getDocument();
        if (doc == null)
            return;        

        double rat = doc.ds(TMPCBD).ds(CUR).de(RAT).getDouble(0.0);
        int qty = 0;
        double dnt = 0.0;        
        if(doc.ds(TMPCBD).de(QTY).getContent()!=null){
            qty = Integer.parseInt(doc.ds(TMPCBD).de(QTY).getContent().toString());
        }
        if(doc.ds(TMPCBD).de(DNT).getContent()!=null){
            dnt = Double.parseDouble(doc.ds(TMPCBD).de(DNT).getContent().toString());
        }
        // A missing quantity or denomination counts as zero, so the amount becomes 0.0. For
        // example, 3 notes of 20.0 at rate 1.5 give 90.0.
        doc.ds(TMPCBD).de(AMT).tryToSetContent(qty * dnt * rat);
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyadb", property);
    }
}
