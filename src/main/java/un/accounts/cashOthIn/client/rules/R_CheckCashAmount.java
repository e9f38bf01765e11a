/*
 * Shows or hides the cash breakdown form depending on whether the configured cash means of payment
 * carries at least the configured control amount. When cash control is on and a payment code is
 * configured, it scans the payment lines. For the first matching line at or over the threshold it
 * copies the amount into the breakdown's TDR amount and shows the form; every line scanned before
 * that hides it.
 */
package un.accounts.cashOthIn.client.rules;

import java.math.BigDecimal;

import so.i18n.IntlObj;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.accounts.cashOthIn.C_cashOthIn;
import un.accounts.cashOthIn.DS_cashMop;
import un.accounts.cashOthIn.D_cashOthIn;
import un.accounts.cashOthIn.client.VD_cashOthIn;
import un.accounts.cashOthIn.client.VF_cashBreakdown;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_CheckCashAmount extends Rule implements C_cashOthIn {

    private D_cashOthIn doc;
    private VD_cashOthIn vd;
    private final DS_cashMop mop;

    public R_CheckCashAmount(D_cashOthIn doc, DS_cashMop mop, VD_cashOthIn vd) {
        this.doc = doc;
        this.vd = vd;
        this.mop = mop;
    }

    public void apply(KernelEvent e) {
        
        // Only the value Y, in any letter case, turns the control on; a missing property leaves it
        // off.
        boolean isCashControlEnabled = "Y".equalsIgnoreCase(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlEnabled"));

        if (!isCashControlEnabled) {
            return;
        }
        
        String mopCode = "";

        String meansOfPaymentCode = GlobalConfigUtilities.getProperty("Client.asyacc.cashControlMeansOfPaymentCode");

        if (meansOfPaymentCode == null || "".equals(meansOfPaymentCode)) {
            return;
        }

        // The threshold is parsed as a double and turned into a BigDecimal through its string form
        // with the NMU format, so the comparison below is done on BigDecimals; a missing or
        // non-numeric property makes parseDouble throw.
        double cashCtrlAmt = Double.parseDouble(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlAmount"));

        BigDecimal cashControlAmount = GlobalConfigUtilities.getBigDecimal(cashCtrlAmt + "", "NMU");

        KNumberedSubDataSet mop_sds = (KNumberedSubDataSet) (doc.ds("MOP"));

        for (int i = 1; i <= 10; i++) {
            DS_cashMop mop = (DS_cashMop) (mop_sds.at(i));
            mopCode = mop.de("COD").getString("").trim();

            BigDecimal mopAmount = GlobalConfigUtilities.getBigDecimal(mop.de("AMT"),
                    "NMU", BigDecimal.ZERO);

            // Line codes are trimmed before the test but the configured code is not. With a
            // threshold of 1000, a cash line of 1000 shows the form and ends the scan, while
            // 999.99 falls through and hides it.
            if (mopCode.equals(meansOfPaymentCode)) {
                if (mopAmount.compareTo(cashControlAmount) >= 0) {
                    doc.ds("CSB").ds("TDR").de("AMT").tryToSetContent(mopAmount);
                    vd.setFormVisible(lng(VF_cashBreakdown.FORM_TITLE), true);
                    break;
                }
            }
            // This runs for each line that does not break out, so the form ends hidden unless the
            // scan stops on a qualifying line.
            vd.setFormVisible(lng(VF_cashBreakdown.FORM_TITLE), false);
        }
    }

    public static String lng(String i18n_key) {
        return IntlObj.createMessage("un.asyacc", i18n_key);
    }
}
