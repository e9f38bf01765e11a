/*
 * Computes the amount of the cash breakdown line being entered as quantity times denomination
 * times currency rate, and writes it into the temporary breakdown's AMT field each time the rule
 * fires.
 */
package un.accounts.cashOthIn.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.accounts.cashOthIn.C_cashOthIn;
import un.accounts.cashOthIn.D_cashOthIn;

public class R_CalculateAmount extends Rule implements C_cashOthIn {
	private D_cashOthIn doc;

	public R_CalculateAmount(D_cashOthIn doc) {
            this.doc = doc;
	}

	@Override
	protected void apply(KernelEvent e) {
            DataField d = e.getDataField();
            // The document is taken from the event's data field, replacing the one given to the
            // constructor; if the field belongs to no document the rule does nothing.
            doc = (D_cashOthIn)d.getDocument();
            if (doc == null) return;

            // get the currency rate
            double rat = doc.ds("TMPCBD").ds("CUR").de("RAT").getDouble(0);

            // get quantity denomination
            int qty = 0;
            double dnt = 0;
            // An empty quantity or denomination counts as zero, so the amount becomes 0; quantity
            // 5, denomination 20 and rate 1.5 give 150.
            if(doc.ds("TMPCBD").de("QTY").getContent() != null )
                qty = Integer.parseInt(doc.ds("TMPCBD").de("QTY").getContent().toString());

            if(doc.ds("TMPCBD").de("DNT").getContent() != null )
                dnt = Double.parseDouble(doc.ds("TMPCBD").de("DNT").getContent().toString());

            // calculate amount
            doc.ds("TMPCBD").de("AMT").tryToSetContent(qty*dnt*rat);
	}
   	static private String lng(String i18n_key) {
        return IntlObj.createMessage("un.asyadb", i18n_key);
   	}
}
