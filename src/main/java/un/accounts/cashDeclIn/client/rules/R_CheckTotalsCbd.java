/*
 * Checks at verify time that, under cash control, the tendered amount on the cash breakdown equals
 * the breakdown total. It takes the amount of the first MOP payment line that carries the
 * configured cash code. Only when that amount reaches the configured threshold does it compare the
 * tendered amount with the total, reporting a mismatch on both fields.
 */
package un.accounts.cashDeclIn.client.rules;

import java.math.BigDecimal;

import so.i18n.IntlObj;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;

import un.accounts.cashDeclIn.C_cashDeclIn;
import un.accounts.cashDeclIn.D_cashDeclIn;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_CheckTotalsCbd extends Rule implements C_cashDeclIn {

    private D_cashDeclIn doc;

    public R_CheckTotalsCbd(D_cashDeclIn doc) {
        this.doc = doc;
    }

    @Override
    public void apply(KernelEvent e) {
        boolean isCashControlEnabled = "Y".equalsIgnoreCase(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlEnabled"));
        if (!isCashControlEnabled) {
            return;
        }

        // This stays zero when no line uses the cash code, which skips the comparison unless the
        // threshold is zero or below.
        BigDecimal mopAmount = new BigDecimal("0.0");
        String meansOfPaymentCode = GlobalConfigUtilities.getProperty("Client.asyacc.cashControlMeansOfPaymentCode");
        if (meansOfPaymentCode == null || "".equals(meansOfPaymentCode)) {
            return;
        }

        KNumberedSubDataSet mop_sds = (KNumberedSubDataSet) (doc.ds("MOP"));
        for (int i = 1; i <= mop_sds.countDocuments(); i++) {
            KNumberedSubDocument ds = mop_sds.at(i);
            String mopCode = ds.de("COD").getString("");

            if (mopCode.equals(meansOfPaymentCode)) {
                mopAmount = GlobalConfigUtilities.getBigDecimal(ds.de("AMT"), "NMU", BigDecimal.ZERO);
                // Only the first matching line counts.
                break;
            }
        }
        double cashCtrlAmt = Double.parseDouble(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlAmount"));
        BigDecimal cashControlAmount = GlobalConfigUtilities.getBigDecimal(cashCtrlAmt + "", "NMU");

        // With a threshold of 5000, cash of 6000, a tendered amount of 6000 and a total of 5900,
        // both amount fields get the error; with cash of 4000 nothing is checked.
        if (mopAmount.compareTo(cashControlAmount) >= 0) {
            BigDecimal tenderedAmt = GlobalConfigUtilities.getBigDecimal(doc.ds("CSB").ds("TDR").de("AMT"), "NMU", BigDecimal.ZERO);
            BigDecimal totAmtBD = GlobalConfigUtilities.getBigDecimal(doc.ds("CSB").ds("TOT").de("AMT"), "NMU", BigDecimal.ZERO);
            // compareTo ignores scale, so 100.0 and 100.00 are treated as equal; missing amounts
            // read as zero.
            if (tenderedAmt.compareTo(totAmtBD) != 0) {
                this.setError(this.getList(new MessageDestination[]{doc.ds("CSB").ds("TOT").de("AMT"), doc.ds("CSB").ds("TDR").de("AMT")}),
                        lng("Cash amount cannot be different to the cash breakdown total amount."), KernelEventConstants.DATA_VERIFY);
            }
        }
    }

    public static String lng(String property) {
        return IntlObj.createMessage("un.asyacc", property);
    }

}
