/*
 * Checks that the cash breakdown total equals the amount paid in cash once that amount reaches the
 * configured control threshold. With cash control on and a payment code configured, the amount of
 * the last payment line with that code is compared with the breakdown total, both as NMU
 * BigDecimals. A mismatch raises one data verification error shown on both the total and the TDR
 * amount fields.
 */
package un.accounts.cashOthIn.client.rules;

import java.math.BigDecimal;

import so.i18n.IntlObj;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;

import un.accounts.cashOthIn.C_cashOthIn;
import un.accounts.cashOthIn.D_cashOthIn;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_CheckTotalsCbd extends Rule implements C_cashOthIn {

    private D_cashOthIn doc;

    public R_CheckTotalsCbd(D_cashOthIn doc) {
        this.doc = doc;
    }

    public void apply(KernelEvent e) {

        boolean isCashControlEnabled = "Y".equalsIgnoreCase(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlEnabled"));

        if (!isCashControlEnabled) {
            return;
        }

        double amount = 0.0;

        String meansOfPaymentCode = GlobalConfigUtilities.getProperty("Client.asyacc.cashControlMeansOfPaymentCode");

        if (meansOfPaymentCode == null || "".equals(meansOfPaymentCode)) {
            return;
        }

        KNumberedSubDataSet mop_sds = (KNumberedSubDataSet) (doc.ds("MOP"));

        // A later line with the same code replaces an earlier one's amount; with no match the
        // amount stays 0.0.
        for (int i = 1; i <= mop_sds.countDocuments(); i++) {
            KNumberedSubDocument ds = mop_sds.at(i);
            if (ds.de("COD").getString("").equals(meansOfPaymentCode)) {
                amount = ds.de("AMT").getDouble();
            }
        }

        double cashControlAmount = Double.parseDouble(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlAmount"));

        if (amount >= cashControlAmount) {

            // The double goes through its string form into a BigDecimal so that both sides use the
            // same NMU conversion; an empty breakdown total reads as zero.
            BigDecimal amountBD = GlobalConfigUtilities.getBigDecimal(amount + "", "NMU");

            BigDecimal totAmtBD = GlobalConfigUtilities.getBigDecimal(doc.ds("CSB").ds("TOT").de("AMT"),
                    "NMU", BigDecimal.ZERO);

            // compareTo ignores scale, so 100.0 and 100.00 count as equal, while cash of 2500
            // against a breakdown total of 2400 raises the error.
            if (amountBD.compareTo(totAmtBD) != 0) {
                setError(getList(new MessageDestination[]{doc.ds("CSB").ds("TOT").de("AMT"), doc.ds("CSB").ds("TDR").de("AMT")}),
                        lng("Cash amount cannot be different to the cash breakdown total amount."), KernelEventConstants.DATA_VERIFY);
            }
        }
    }

    public static String lng(String i18n_key) {
        return IntlObj.createMessage("un.asyacc", i18n_key);
    }
}
