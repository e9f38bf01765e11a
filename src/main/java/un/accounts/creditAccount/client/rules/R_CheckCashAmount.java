/*
 * Decides from client configuration whether the cash breakdown form is shown. When cash control is
 * on and a means-of-payment code is configured, it looks for that code among the document's
 * payment entries. If that entry's amount reaches the configured control amount, it copies the
 * amount into the breakdown's TDR amount and shows the form; otherwise the form is hidden.
 */
package un.accounts.creditAccount.client.rules;

import java.math.BigDecimal;

import so.i18n.IntlObj;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.accounts.creditAccount.C_creditAccount;
import un.accounts.creditAccount.DS_creditMop;
import un.accounts.creditAccount.D_creditAccount;
import un.accounts.creditAccount.client.VD_creditAccount;
import un.accounts.creditAccount.client.VF_cashBreakdown;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_CheckCashAmount extends Rule implements C_creditAccount {

    private D_creditAccount doc;
    private VD_creditAccount vd;
    private final DS_creditMop mop;

    /**
     * Constructor for the R_CheckCashAmount object
     */
    public R_CheckCashAmount(D_creditAccount doc, DS_creditMop mop, VD_creditAccount vd) {
        this.doc = doc;
        this.vd = vd;
        this.mop = mop;
    }

    /**
     * Shows the cash breakdown form when the cash means of payment reaches the control amount.
     */
    public void apply(KernelEvent e) {
        boolean isCashControlEnabled = "Y".equalsIgnoreCase(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlEnabled"));
        if(!isCashControlEnabled){
            return;
        }
        
        String mopCode = "";
        
        String meansOfPaymentCode = GlobalConfigUtilities.getProperty("Client.asyacc.cashControlMeansOfPaymentCode");
        
        if (meansOfPaymentCode == null || "".equals(meansOfPaymentCode)) {
            return;
        }
        
        
        
        // The control amount property is parsed with no check, so a missing or non-numeric value
        // throws here; only the code property was checked for null or empty.
        double cashCtrlAmt = Double.parseDouble(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlAmount"));
        BigDecimal cashControlAmount = GlobalConfigUtilities.getBigDecimal(cashCtrlAmt+"","NMU");

        KNumberedSubDataSet mop_sds = (KNumberedSubDataSet) doc.ds(MOP);

        // Only payment entries 1 to 10 are examined, however many entries exist.
        for (int i = 1; i <= 10; i++) {
            DS_creditMop mop = (DS_creditMop) mop_sds.at(i);
            mopCode = mop.de(COD).getString("").trim();
            BigDecimal mopAmount = GlobalConfigUtilities.getBigDecimal(mop.de(AMT), "NMU", BigDecimal.ZERO);
            
            if (mopCode.equals(meansOfPaymentCode)) {

                // The comparison is inclusive: with a control amount of 10000, a cash entry of
                // exactly 10000 shows the form.
                if (mopAmount.compareTo(cashControlAmount)>=0) {
                    doc.ds(CSB).ds(TDR).de(AMT).tryToSetContent(mopAmount);
                   
                    vd.setFormVisible(lng(VF_cashBreakdown.FORM_TITLE), true);
                    return;
                }


            }
            // Runs after each entry that does not trigger the form, so the form stays hidden
            // unless a later entry returns above.
            vd.setFormVisible(lng(VF_cashBreakdown.FORM_TITLE), false);
            
        }
       

    }

    public static String lng(String property) {
        return IntlObj.createMessage("un.asyacc", property);
    }
}
