/*
 * Fills an other-income line's amount from a manifest when the line's transaction code equals the
 * configured manifest code. It requires a reference and a company code, then parses the reference
 * into office, year and number criteria. It adds the company code under GEN/SHI and sends the
 * criteria through middle event 3024, reading back a document item. A manifest that is not found
 * or is already paid clears the amount and raises an error, while an unpaid one disables the
 * amount field and fills it with the manifest tax amount.
 */
package un.accounts.cashOthIn.client.rules;

import java.math.BigDecimal;
import java.util.StringTokenizer;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.accounts.cashOthIn.DS_cashOth;
import un.accounts.cashOthIn.D_cashOthIn;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_GetManifestData extends Rule {

    private final D_cashOthIn doc;
    private final DS_cashOth oth;

    public R_GetManifestData(D_cashOthIn doc, DS_cashOth oth) {
        this.doc = doc;
        this.oth = oth;
    }

    @Override
    public void apply(KernelEvent e) {
        // Apply this only if transaction type is manifest
        String traInCod = GlobalConfigUtilities.getProperty("Client.AW.ManStd.taxation.transaction.code");
        // The line code is compared untrimmed against the property, so any other code, or
        // surrounding spaces, skips the rule.
        if (!traInCod.equals(oth.de("COD").getString(""))) {
            return;
        }

        // Grouping the four fields makes each error below appear on all of them at once.
        MessageDestination cleanCheck = getList(new MessageDestination[]{
                    oth.de("COD"),
                    oth.de("REF"),
                    oth.de("AMT"),
                    doc.ds("TRA").ds("CMP").de("COD")
                });

        // Getting manifest data when needed
        if (oth.de("REF").getString("").equals("")) {
            setError(cleanCheck, lng("Remarks is required"));
            return;
        }

        // get company code
        String cmpCode = doc.ds("TRA").ds("CMP").de("COD").getString("").trim();

        if ("".equals(cmpCode)) {
            setError(cleanCheck, lng("Company code is required"));
            return;
        }

        // decodeManifest marks a wrong token count with an ERROR element, which the branch below
        // uses to tell a syntax error from other failures.
        DataSet source = decodeManifest(oth.de("REF").getString("").trim());

        if ((source == null) || (source.ds("IDE") == null)) {

            if (source.de("ERROR") != null) {
                resetOthInfo(oth);

                setError(cleanCheck, lng("Invalid manifest syntax \ne.g. Office [space] Year [space] Number"), KernelEventConstants.DATA_VERIFY);

                if (!doc.isErrorWindowVisible()) {
                    doc.setErrorWindowVisible(true);
                }
                return;
            } else {
                resetOthInfo(oth);

                setError(cleanCheck, lng("Invalid manifest reference"), KernelEventConstants.DATA_VERIFY);

                if (!doc.isErrorWindowVisible()) {
                    doc.setErrorWindowVisible(true);
                }
                return;
            }
        }

        // The company code is added under GEN/SHI/COD so that the lookup carries it along with the
        // office, year and number.
        source.ds("GEN").seg("SHI").add("COD").tryToSetContent(doc.ds("TRA").ds("CMP").de("COD").getContent());

        // The criteria are sent to the middle tier with event id 3024, and the content of the
        // result is read below as a DocumentRead_Item.
        TransactionEvent te = doc.applyMiddleEvent(3024, source);

        DataSet dest = te.getResult();

        // A null result ends the rule after printing to standard output, with no error set and the
        // amount left as it was.
        if (dest == null) {
            System.out.println("Compute Transaction dest == null ");
            return;
        }

        DocumentRead_Item item = (DocumentRead_Item) dest.getContent();

        // An item of type 3 is handled as a manifest that is not registered: the amount is cleared
        // and the error window opened.
        if (item.getType() == 3) {
            resetOthInfo(oth);
            setError(cleanCheck, lng("Manifest not registered or manifest inexistent"), KernelEventConstants.DATA_VERIFY);
            if (!doc.isErrorWindowVisible()) {
                doc.setErrorWindowVisible(true);
            }
            return;
        }

        DataSet normal = item.getDataSet();

        if (normal != null) {
            // A non-empty receipt number on the manifest counts as paid.
            boolean isPaid = !normal.ds("RCP").de("NBR").getString("").equals("");

            if (isPaid) {
                resetOthInfo(oth);

                setError(cleanCheck, lng("Manifest already paid"), KernelEventConstants.DATA_VERIFY);

                if (!doc.isErrorWindowVisible()) {
                    doc.setErrorWindowVisible(true);
                }
                return;
            } else {
                // The amount is disabled before being set so that the user cannot change the
                // manifest tax amount; an empty tax amount gives zero.
                oth.de("AMT").setEnabled(false);
                oth.de("AMT").tryToSetContent(GlobalConfigUtilities.getBigDecimal(
                        normal.ds("TAX").de("AMT"), "NMU", BigDecimal.ZERO));
            }
        }

        // Any error on the document, not only one raised by this rule, opens the error window.
        if (doc.hasErrors() && !doc.isErrorWindowVisible()) {
            doc.setErrorWindowVisible(true); // show document errors window
        }
        return;
    }

    /**
     * Only the amount is cleared; the code and reference stay so that the user can correct the
     * reference.
     */
    private void resetOthInfo(DataSet oth) {
        oth.de("AMT").tryToSetContentNull();
    }

    public static String lng(String i18n_key) {
        return IntlObj.createMessage("un.asyacc", i18n_key);
    }

    /*
     * Decodes the string man_ref
     * function decode the string entered in the transaction detail
     * to return a dataset representing a complete manifest document registration id
     *
     * @param man_ref the string that is entered in the manifest reference field
     */
    static public DataSet decodeManifest(String man_ref) {
        // The reference must split on spaces into exactly three tokens: 'xyz 7 42' gives
        // IDE/CUO/COD XYZ, GEN/REG/YEA 7 and GEN/REG/NBR 42, while 'xyz 42' gives only an ERROR
        // element and no IDE.
        DataSet criteria = new DataSet();
        
        StringTokenizer st = new StringTokenizer(man_ref, " ");
               
        if (!(st.countTokens() == 3)) {
            criteria.add("ERROR");
        }
        else if (st.countTokens() == 3) {

            String token1 = st.nextToken();
            String token2 = st.nextToken();
            String token3 = st.nextToken();

            String cuo_cod, reg_nbr, reg_yer;
            cuo_cod = "";
            reg_yer = reg_nbr = null;
            if (token2.equals("") || token3.equals("")) {
                return criteria;
            }
            else {
                cuo_cod = token1;
                reg_yer = token2;
                reg_nbr = token3;

                DataSet gen = criteria.seg("GEN");
                DataSet reg = gen.seg("REG");
                reg.add("YEA").tryToSetContent(reg_yer);
                reg.add("NBR").tryToSetContent(reg_nbr);
                DataSet ide = criteria.seg("IDE");
                DataSet cuo = ide.seg("CUO");
                cuo.add("COD");
                cuo.de("COD").tryToSetContent(cuo_cod.toUpperCase());
            }
        }
        return criteria;
    }
}
