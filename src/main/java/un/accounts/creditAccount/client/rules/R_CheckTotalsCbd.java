/*
 * When cash control applies, verifies that the amount of the configured cash means of payment
 * equals the cash breakdown total. If they differ, it reports a DATA_VERIFY error on both the
 * total and the TDR amount fields.
 */
package un.accounts.creditAccount.client.rules;

import java.math.BigDecimal;

import so.i18n.IntlObj;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;

import un.accounts.creditAccount.C_creditAccount;
import un.accounts.creditAccount.D_creditAccount;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_CheckTotalsCbd extends Rule implements C_creditAccount {

    private D_creditAccount doc;

    /**
     * Constructor for the R_CheckTotalsCbd object
     */
    public R_CheckTotalsCbd(D_creditAccount doc) {
        this.doc = doc;
    }

    /**
     * Checks that the cash amount equals the cash breakdown total.
     */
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
        
        KNumberedSubDataSet mop_sds = (KNumberedSubDataSet) doc.ds(MOP);
        // As in the mandatory-fields rule, the last matching entry's amount is used, or 0.0 when
        // none matches.
        for (int i = 1; i <= mop_sds.countDocuments(); i++) {
            KNumberedSubDocument ds = mop_sds.at(i);
            if (ds.de(COD).getString("").equals(meansOfPaymentCode)) {
                amount = ds.de(AMT).getDouble();
            }
        }
        
        double cashControlAmount = Double.parseDouble(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlAmount"));
        
        if (amount >= cashControlAmount) {
            // The double is turned into text, such as 12000.0, and converted with the same "NMU"
            // argument as the stored total; an empty total defaults to zero.
            BigDecimal amountBD = GlobalConfigUtilities.getBigDecimal(amount+"", "NMU");
            BigDecimal totAmtBD = GlobalConfigUtilities.getBigDecimal(doc.ds(CSB).ds(TOT).de(AMT), "NMU", BigDecimal.ZERO);

            // compareTo ignores scale, so 12000.0 and 12000.00 count as equal. An empty breakdown
            // total compares as zero, so the check fails for any non-zero cash amount that reached
            // the threshold.
            if (amountBD.compareTo(totAmtBD) != 0) {
                setError(getList(new MessageDestination[]{doc.ds(CSB).ds(TOT).de(AMT), doc.ds(CSB).ds(TDR).de(AMT)}), lng("Cash amount cannot be different to the cash breakdown total amount."), KernelEventConstants.DATA_VERIFY);
                return;
            }
            
            
        }
    }

    public static String lng(String property) {
        return IntlObj.createMessage("un.asyacc", property);
    }

}
