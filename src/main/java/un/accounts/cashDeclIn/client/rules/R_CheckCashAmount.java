/*
 * When cash control is switched on in the client configuration, this rule checks the current
 * payment line in TMP.MOP. If it uses the configured cash payment code and its amount is at or
 * above the configured threshold, the amount is copied into the tendered amount of the cash
 * breakdown and the breakdown form opens. Nothing happens if the feature flag is not "Y" (any
 * case) or no cash code is configured.
 */
package un.accounts.cashDeclIn.client.rules;

import java.math.BigDecimal;

import so.i18n.IntlObj;
import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.accounts.cashDeclIn.C_cashDeclIn;
import un.accounts.cashDeclIn.D_cashDeclIn;
import un.accounts.cashDeclIn.client.VD_cashDeclIn;
import un.accounts.cashDeclIn.client.VF_cashBreakdown;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_CheckCashAmount extends Rule implements C_cashDeclIn {

    private D_cashDeclIn doc;
    private VD_cashDeclIn vd;

    public R_CheckCashAmount(D_cashDeclIn doc, VD_cashDeclIn vd) {
        this.doc = doc;
        this.vd = vd;
    }

    @Override
    public void apply(KernelEvent e) {
        boolean isCashControlEnabled = "Y".equalsIgnoreCase(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlEnabled"));
        if (!isCashControlEnabled) {
            return;
        }

        DataSet mop = doc.ds("TMP").ds("MOP");
        String mopCode = mop.de("COD").getString("").trim();
        String meansOfPaymentCode = GlobalConfigUtilities.getProperty("Client.asyacc.cashControlMeansOfPaymentCode");
        if (meansOfPaymentCode == null || "".equals(meansOfPaymentCode)) {
            return;
        }
        BigDecimal mopAmount = GlobalConfigUtilities.getBigDecimal(mop.de("AMT"), "NMU", BigDecimal.ZERO);

        // The form is offered only once all four payment line fields are free of errors, so a line
        // with errors never opens it.
        if (mop.de("COD").getErrorStatus() != Data.ERROR
                && mop.de("REF").getErrorStatus() != Data.ERROR
                && mop.de("BNK").getErrorStatus() != Data.ERROR
                && mop.de("AMT").getErrorStatus() != Data.ERROR) {
            double cashCtrlAmt = Double.parseDouble(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlAmount"));
            // The threshold is converted with the same "NMU" argument as the amount before the
            // comparison. Equality counts, so a threshold of 5000 and an amount of 5000 open the
            // form.
            BigDecimal cashControlAmount = GlobalConfigUtilities.getBigDecimal(cashCtrlAmt + "", "NMU");
            if(mopCode.equals(meansOfPaymentCode)){
                if (mopAmount.compareTo(cashControlAmount) >= 0) {
                    doc.ds("CSB").ds("TDR").de("AMT").tryToSetContent(mopAmount);
                    vd.setFormVisible(lng(VF_cashBreakdown.FORM_TITLE), true);
                }
            }
        }
    }

    public static String lng(String property) {
        return IntlObj.createMessage("un.asyacc", property);
    }
}
