/*
 * When cash control is switched on in the global configuration, checks the means of payment staged
 * in TMP MOP. If its code equals the configured cash control code and its amount reaches the
 * configured threshold, the amount is copied into CSB TDR AMT as the tendered amount and the cash
 * breakdown form is shown.
 */
package un.accounts.paymentorder.client.rules;

import java.math.BigDecimal;

import so.i18n.IntlObj;
import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.accounts.paymentorder.D_PaymentOrder;
import un.accounts.paymentorder.client.VD_PaymentOrder;
import un.accounts.paymentorder.client.VF_cashBreakdown;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_CheckCashAmount extends Rule {
    
    private D_PaymentOrder doc;
    private VD_PaymentOrder vd;

    public R_CheckCashAmount(D_PaymentOrder doc, VD_PaymentOrder vd) {
        this.doc = doc;
        this.vd = vd;
    }

    public void apply(KernelEvent e) {
        final boolean isCashControlEnabled = "Y".equalsIgnoreCase(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlEnabled"));
        if(!isCashControlEnabled)
            return;
        
        DataSet mop = doc.ds( "TMP").ds( "MOP");
       
        String mopCode = mop.de("COD").getString("").trim();
        String meansOfPaymentCode = GlobalConfigUtilities.getProperty("Client.asyacc.cashControlMeansOfPaymentCode");
        
        if(meansOfPaymentCode == null || "".equals(meansOfPaymentCode))
            return;
        
        BigDecimal mopAmount = GlobalConfigUtilities.getBigDecimal(mop.de("AMT"), "NMU", BigDecimal.ZERO);
        // If any of code, reference, bank or amount is flagged in error, the rule ends before the
        // form can open.
        if(mop.de("COD").getErrorStatus() == Data.ERROR || mop.de("REF").getErrorStatus() == Data.ERROR ||
                mop.de("BNK").getErrorStatus() == Data.ERROR || mop.de("AMT").getErrorStatus() == Data.ERROR)
            return;
        
        
        // The threshold property is parsed as a double, so a missing or non-numeric value throws
        // here; it is then turned back into a string such as 1000.0 for the NMU conversion.
        double cashCtrlAmt = Double.parseDouble(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlAmount"));
        BigDecimal cashControlAmount = GlobalConfigUtilities.getBigDecimal(cashCtrlAmt+"", "NMU");
        // The staged code is trimmed but the configured one is not. The test is inclusive, so an
        // amount of exactly 1000 against a threshold of 1000 opens the form.
        if(mopCode.equals(meansOfPaymentCode) && mopAmount.compareTo(cashControlAmount) >= 0){
            doc.ds( "CSB").ds( "TDR").de("AMT").tryToSetContent(mopAmount);
            vd.setFormVisible(lng(VF_cashBreakdown.FORM_TITLE), true);
        }
        
    }
    
    public static String lng(String property) {
        return IntlObj.createMessage("un.asyacc", property);
    }
    
}
