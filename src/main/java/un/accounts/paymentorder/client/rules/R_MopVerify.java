/*
 * Checks the means-of-payment entry line TMP.MOP of a payment order. A DATA_VERIFY event on the
 * code field clears the line. It then uses the UN_MOP_TAB row valid at the working date WDE to
 * decide whether bank and reference are enabled, and prefills the amount with what is still
 * unpaid. Every other event runs the full check: required fields, the code's amount limit, the
 * prepayment restriction and duplicate codes. After that check the error window opens if the
 * document has errors.
 */
package un.accounts.paymentorder.client.rules;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;

import so.i18n.IntlObj;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.rules.KR_DataMandatory;

import un.accounts.paymentorder.D_PaymentOrder;
import un.globalConfig.util.GlobalConfigUtilities;
import un.kernel.core.ArefHTCompatible;
import un.kernel.core.ArefHTRow;
import un.kernel.core.VerifierDelegator;

public class R_MopVerify extends Rule {

    private D_PaymentOrder doc;

    public R_MopVerify(D_PaymentOrder pDocument) {
        doc = pDocument;
    }

    public void apply(KernelEvent KE) {

        switch (KE.getID()) {
            case KernelEventConstants.DATA_VERIFY: // reset the means of payment line and prefill it from the selected code
                // This is the field whose verification triggered the event, and it is read as the
                // means-of-payment code.
                DataField codeField = KE.getDataField();

                // Values and DATA_VERIFY messages from the previously chosen code are cleared
                // before the new code is looked up.
                doc.ds("TMP").ds("MOP").de("REF").tryToSetContentNull();
                doc.ds("TMP").ds("MOP").de("BNK").tryToSetContentNull();
                doc.ds("TMP").ds("MOP").de("AMT").tryToSetContentNull();

                doc.ds("TMP").ds("MOP").de("COD").clearMessages(KernelEventConstants.DATA_VERIFY);
                doc.ds("TMP").ds("MOP").de("REF").clearMessages(KernelEventConstants.DATA_VERIFY);
                doc.ds("TMP").ds("MOP").de("BNK").clearMessages(KernelEventConstants.DATA_VERIFY);
                doc.ds("TMP").ds("MOP").de("AMT").clearMessages(KernelEventConstants.DATA_VERIFY);

                String fld_cod = codeField.getString("").trim();

                // A blank code stops here, after clearing, and leaves the BNK and REF enablement
                // as it was.
                if ("".equals(fld_cod)) {
                    return;
                }

                // Only the first matching row is used. A flag of "1" in MOP_BNK or MOP_NUM enables
                // the bank or reference field.
                ArefHTCompatible verifier = VerifierDelegator.getVerifier(doc);
                Iterator it = verifier.find("UN_MOP_TAB",
                    (Date) doc.de("WDE").getContent(),
                    new String[] {"MOP_COD"},
                    new String[] {fld_cod});

                if (it != null) {
                    if (it.hasNext()) {
                        ArefHTRow row = VerifierDelegator.getRow(it.next());
                        doc.ds("TMP").ds("MOP").de("BNK").setEnabled("1".equals(row.get("MOP_BNK")));
                        doc.ds("TMP").ds("MOP").de("REF").setEnabled("1".equals(row.get("MOP_NUM")));
                    }

                    verifier.closeIterator(it);
                }

                // Prefills the unpaid remainder. For example, TOT 100 and MOP 60 give 40, while a
                // remainder of zero or less leaves AMT empty.
                BigDecimal totalAmount = GlobalConfigUtilities.getBigDecimal(doc.ds("AMT").de("TOT"), "NMU", BigDecimal.ZERO);
                BigDecimal totalMopAmount = GlobalConfigUtilities.getBigDecimal(doc.ds("AMT").de("MOP"), "NMU", BigDecimal.ZERO);
                BigDecimal amount = totalAmount.subtract(totalMopAmount);
                if (amount.compareTo(BigDecimal.ZERO) > 0) {
                    doc.ds("TMP").ds("MOP").de("AMT").tryToSetContent(amount.doubleValue());
                }
                return;

            default:
                // Each of the four checks below runs even if an earlier one failed, so every
                // offending field is flagged.
                DataSet mop = doc.ds("TMP").ds("MOP");

                String mopCode = mop.de("COD").getString("").trim();
                BigDecimal mopAmount = GlobalConfigUtilities.getBigDecimal(mop.de("AMT"), "NMU", BigDecimal.ZERO);

                if ("".equals(mopCode)) {
                    setError(mop.de("COD"), KR_DataMandatory.lng(mop.de("COD").getHumanName()), KernelEventConstants.DATA_VERIFY);
                }

                // Reference and bank are required only when the code lookup enabled them.
                if (mop.de("REF").isEnabled() && "".equals(mop.de("REF").getString(""))) {
                    setError(mop.de("REF"), KR_DataMandatory.lng(mop.de("REF").getHumanName()), KernelEventConstants.DATA_VERIFY);
                }

                if (mop.de("BNK").isEnabled() && "".equals(mop.de("BNK").getString(""))) {
                    setError(mop.de("BNK"), KR_DataMandatory.lng(mop.de("BNK").getHumanName()), KernelEventConstants.DATA_VERIFY);
                }

                // The amount must be strictly positive. An empty amount parses to zero and is
                // flagged too.
                if (mopAmount.compareTo(BigDecimal.ZERO) <= 0) {
                    setError(mop.de("AMT"), KR_DataMandatory.lng(mop.de("AMT").getHumanName()), KernelEventConstants.DATA_VERIFY);
                }

                // Any field in error stops the check here, before the limit, prepayment and
                // duplicate checks.
                if (mop.de("COD").getErrorStatus() == Data.ERROR ||
                    mop.de("REF").getErrorStatus() == Data.ERROR ||
                    mop.de("BNK").getErrorStatus() == Data.ERROR ||
                    mop.de("AMT").getErrorStatus() == Data.ERROR) {
                    return;
                }

                // verifier and it are the variables declared in the DATA_VERIFY case, because a
                // switch has one scope. They are reassigned here.
                verifier = VerifierDelegator.getVerifier(doc);
                Date wde = (Date) doc.de("WDE").getContent();
                // MOP_VAL holds the limit for this code. If it cannot be parsed, the stack trace
                // is printed and the limit is not enforced.
                it = verifier.find("UN_MOP_TAB", wde, "MOP_VAL", "MOP_COD", mopCode);
                Object value = null;
                if (it != null && it.hasNext() && (value = it.next()) != null) {
                    BigDecimal mopMaxAmount = null;
                    try {
                        mopMaxAmount = GlobalConfigUtilities.getBigDecimal(value.toString(), "NMU");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // For a limit of 500, an amount of 600 is flagged on COD and AMT, while
                    // exactly 500 passes.
                    if (mopMaxAmount != null && mopAmount.compareTo(mopMaxAmount) > 0) {
                        setError(getList(new MessageDestination[] {mop.de("COD"),
                            mop.de("AMT")
                        }), lng("Means of payment limit exceeded"));
                    }
                }

                if (it != null) {
                    verifier.closeIterator(it);
                }

                // The prepayment flag PREPAID.FLG.SAD defaults to false when empty.
                boolean applyForSad = doc.ds("PREPAID").ds("FLG").de("SAD").getBoolean(false);

                // With a prepayment account only code 61 is accepted.
                if (!mopCode.equals("61") && applyForSad) {
                    setError(mop.de("COD"), lng("Means of payment: " + mopCode + " cannot be used with a pre-payment account"));
                }

                // Codes flagged MOP_BNK "1" may appear more than once. This return also skips the
                // error-window step at the end.
                if (verifier.contains("UN_MOP_TAB", wde, new String[] {"MOP_COD", "MOP_BNK"}, new Object[] {mopCode, "1"})) {
                    return;
                }

                // verificar se este item esta duplicado, se os itens sao com bank code
                KNumberedSubDataSet mop_sds = (KNumberedSubDataSet) doc.ds("MOP");
                int totalMop = mop_sds.countDocuments();
                // Existing rows are scanned from 1. The first row with the same code raises the
                // duplicate error and ends the scan.
                for (int i = 1; i <= totalMop; i++) {
                    KNumberedSubDocument ds = mop_sds.at(i);
                    if (mopCode.equals(ds.de("COD").getString(""))) {
                        setError(mop.de("COD"), lng("Item exist - Only those means of payment that require a bank code may be duplicated"));
                        break;
                    } else { // se o SAD estiver marcado para uso; para todas as rows MOP
                        if (!mopCode.equals("61") && applyForSad) {
                            setError(mop.de("COD"), lng("Means of payment: " + mopCode + " cannot be used with a prepayment account"));
                            break;
                        }
                    }
                }

                // The window opens only if it is not already visible.
                if (doc.hasErrors() && !doc.isErrorWindowVisible()) {
                    doc.setErrorWindowVisible(true);
                }
        }

    }

    public static String lng(String property) {
        return IntlObj.createMessage("un.asyacc", property);
    }
}
