/*
 * Looks up the declarant code on the receipt on the server and fills in the declarant's name and
 * address. The code and the WDE date are sent with event 1026. A result holding both values copies
 * them, marks them as original content and locks the fields. A result lacking either one raises an
 * error and reopens the fields empty for manual entry.
 */
package un.accounts.cashDeclIn.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.accounts.cashDeclIn.D_cashDeclIn;

public class R_ChkDec extends Rule {

    protected void apply(KernelEvent e) {
        D_cashDeclIn doc = (D_cashDeclIn) e.getDataField().getDocument();
        if (doc == null) {
            return;
        }
        String declarantCode = doc.ds("TRA").ds("DEC").de("COD").getString("");
        // An empty code triggers no lookup and leaves the name and address as they are.
        if ("".equals(declarantCode)) {
            return;
        }

        DataSet source = new DataSet();
        source.add("COD").tryToSetContent(declarantCode);
        source.add("DAT").tryToSetContent(doc.de("WDE").getContent());

        // look up the declarant on the server
        TransactionEvent te = doc.applyMiddleEvent(1026, source);

        // A server exception or a null result leaves the fields untouched and reports a system
        // error on the changed field instead.
        if (te.getException() == null && te.getResult() != null) {
            DataSet tra = doc.ds("TRA");

            if (te.getResult().de("NAM") == null || te.getResult().de("ADD") == null) {
                this.setError(e.getDataField(), lng("Declarant code incorrect"), KernelEventConstants.DATA_VERIFY);
                tra.de("NAM").tryToSetContentNull();
                tra.de("NAM").setEnabled(true);
                tra.de("ADD").tryToSetContentNull();
                tra.de("ADD").setEnabled(true);
            } else {
                DataSet result = te.getResult();
                tra.de("NAM").tryToSetContent(result.de("NAM").getString(""));
                tra.de("NAM").changeOriginalContent();
                tra.de("NAM").setEnabled(false);

                tra.de("ADD").tryToSetContent(result.de("ADD").getString(""));
                tra.de("ADD").changeOriginalContent();
                tra.de("ADD").setEnabled(false);
            }
        } else {
            this.setError(e.getDataField(), "System error: Server exception in rule un.accounts.cashDeclIn.client.rules.R_ChkDec", e);
        }
    }

    public static String lng(String property) {
        return IntlObj.createMessage("un.asyacc", property);
    }
}
