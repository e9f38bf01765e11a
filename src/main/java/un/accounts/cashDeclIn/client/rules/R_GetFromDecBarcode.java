/*
 * Fills a new receipt from a declaration found by its scanned barcode. The barcode is sent to the
 * server with event 1080. A found declaration supplies the declarant and company codes, the
 * customs office, and the year, serial and number reference in TMP.SAD; event 1524 is then fired
 * and the office code on the receipt is applied again. Where the receipt already holds a different
 * declarant or company, the user must confirm before the values are replaced, and declining clears
 * the barcode and stops.
 */
package un.accounts.cashDeclIn.client.rules;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;
import so.swing.KOptionPane;

import un.accounts.cashDeclIn.C_cashDeclIn;
import un.accounts.cashDeclIn.D_cashDeclIn;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_GetFromDecBarcode extends Rule implements C_cashDeclIn {

    private transient D_cashDeclIn doc;

    public R_GetFromDecBarcode(D_cashDeclIn doc) {
        this.doc = doc;
    }

    /**
     * Clears only the year, serial and number of the declaration reference; the office code in
     * TMP.SAD is not touched here.
     */
    private void resetData() {
        doc.ds("TMP").ds("SAD").ds("ASS").de("YEA").tryToSetContent(null);
        doc.ds("TMP").ds("SAD").ds("ASS").de("SER").tryToSetContent(null);
        doc.ds("TMP").ds("SAD").ds("ASS").de("NBR").tryToSetContent(null);
    }

    public void apply(KernelEvent e) {
        // Runs only while the document is being created, and only when the barcode feature flag is
        // "Y" and the barcode field is enabled and holds non-blank text.
        if (doc.getOperationClassName().equals("New")) {
            if (!"Y".equalsIgnoreCase(GlobalConfigUtilities.getProperty("Client.AW.DecStd.CashBarCode"))) {
                return;
            }
            if (doc.de("BAR").getString("").trim().equals("") || !doc.de("BAR").isEnabled()) {
                return;
            }

            DataSet source = new DataSet();

            DataSet ide = source.seg("IDE");
            ide.add("BAR");

            source.ds("IDE").de("BAR").tryToSetContent(doc.de("BAR").getContent());

            // read the declaration matching the barcode on the server
            TransactionEvent te = doc.applyMiddleEvent(1080, source);
            // An absent result or an empty item clears the reference and ends quietly, with no
            // error on the barcode.
            DataSet dest = te.getResult();
            if (dest == null) {
                resetData();
                return;
            }
            DocumentRead_Item item = (DocumentRead_Item) dest.getContent();
            if (item == null) {
                resetData();
                return;
            }

            // Type 3 is reported as a missing declaration on the barcode field.
            if (item.getType() == 3) {
                resetData();
                setError(doc.de("BAR"), lng("Declaration does not exist"), KernelEventConstants.DATA_VERIFY);
            } else {
                resetData();
                DataSet res = item.getDataSet();

                String CASH_DECLARANT = res.ds("DEC").de("COD").getString("").trim();
                String rcpDecCod = doc.ds("TRA").ds("DEC").de("COD").getString("");
                // An empty receipt declarant simply takes the declaration's one; a non-empty one
                // that differs needs confirmation.
                if ("".equals(rcpDecCod) && !"".equals(CASH_DECLARANT)) {
                    doc.ds("TRA").ds("DEC").de("COD").setString(CASH_DECLARANT);
                }
                if (!"".equals(rcpDecCod) && !rcpDecCod.equals(CASH_DECLARANT)) {
                    int choix = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), MessageFormat.format(lng("Declarant in the receipt is different than the incoming declaration ({0}), the information on the receipt will be reset. Do you want to continue?"), CASH_DECLARANT), lng("Warning - Declarant has changed"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    // Declining leaves the receipt's declarant and company as they were, empties
                    // the barcode and takes that empty value as original content.
                    if (choix != JOptionPane.YES_OPTION) {
                        doc.de("BAR").setString("");
                        doc.de("BAR").changeOriginalContent();
                        return;
                    } else {
                        resetData();
                    }
                }

                KNumberedSubDataSet sds = (KNumberedSubDataSet) doc.ds("SAD");
                int totalItems = sds.countDocuments();

                // When the receipt already has SAD lines, the declaration's declarant is written
                // even if it is empty.
                if (totalItems > 0) {
                    doc.ds("TRA").ds("DEC").de("COD").setString(CASH_DECLARANT);
                }

                String CASH_COMPANY;
                // A flow flag of "I" takes the company code from CMP.CON; any other value takes it
                // from CMP.EXP.
                if ("I".equals(res.ds("PTY").de("FLW").getString("").trim())) {
                    CASH_COMPANY = res.ds("CMP").ds("CON").de("COD").getString("").trim();
                } else {
                    CASH_COMPANY = res.ds("CMP").ds("EXP").de("COD").getString("").trim();
                }
                String rcpCmpCod = doc.ds("TRA").ds("CMP").de("COD").getString("");

                if ("".equals(rcpCmpCod) && !"".equals(CASH_COMPANY)) {
                    doc.ds("TRA").ds("CMP").de("COD").setString(CASH_COMPANY);
                }

                // This is the same confirm-or-abort step as for the declarant; a refusal here
                // still keeps any declarant code written above.
                if (!"".equals(rcpCmpCod) && !rcpCmpCod.equals(CASH_COMPANY)) {
                    int choix = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), MessageFormat.format(lng("Company in the receipt is different than the incoming declaration ({0}), the information on the receipt will be reset. Do you want to continue?"), CASH_COMPANY), lng("Warning - Company has changed"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (choix != JOptionPane.YES_OPTION) {
                        doc.de("BAR").setString("");
                        doc.de("BAR").changeOriginalContent();
                        return;
                    } else {
                        resetData();
                    }
                }

                if (totalItems > 0) {
                    doc.ds("TRA").ds("CMP").de("COD").setString(CASH_COMPANY);
                }
                // The TaricSup flag chooses which reference fills the year, serial and number. "Y"
                // takes RYR and the IDE.REG serial and number; any other value takes AYR and the
                // IDE.AST ones.
                boolean bySadReference = "Y".equalsIgnoreCase(GlobalConfigUtilities.getProperty("Client.AW.DecStd.TaricSup"));
                DataSet decl = doc.ds("TMP").ds("SAD");
                decl.ds("CUO").de("COD").tryToSetContent(res.ds("IDE").ds("CUO").de("COD").getContent());
                if (bySadReference) {
                    decl.ds("ASS").de("YEA").tryToSetContent(res.ds("AST").de("RYR").getContent());
                    decl.ds("ASS").de("SER").tryToSetContent(res.ds("IDE").ds("REG").de("SER").getContent());
                    decl.ds("ASS").de("NBR").tryToSetContent(res.ds("IDE").ds("REG").de("NBR").getContent());
                } else {
                    decl.ds("ASS").de("YEA").tryToSetContent(res.ds("AST").de("AYR").getContent());
                    decl.ds("ASS").de("SER").tryToSetContent(res.ds("IDE").ds("AST").de("SER").getContent());
                    decl.ds("ASS").de("NBR").tryToSetContent(res.ds("IDE").ds("AST").de("NBR").getContent());
                }

                doc.fire(new KernelEvent(doc, 1524));
                // After event 1524, the office code is applied again with the same event only if
                // it is non-empty. Its name is then copied from the declaration's office, and any
                // messages raised on the code are cleared.
                if (!"".equals(doc.ds("IDE").de("COD").getString(""))) {
                    doc.ds("IDE").de("COD").applyEvent(e);
                    doc.ds("IDE").de("NAM").copyFrom(res.ds("IDE").ds("CUO").de("NAM"));
                    doc.ds("IDE").de("COD").clearMessages(e);
                }

                // Once a declaration has been loaded, the barcode is emptied and that value taken
                // as original content; a type 3 result leaves the barcode in place with its error.
                doc.de("BAR").setString("");
                doc.de("BAR").changeOriginalContent();
            }
        }
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyacc", property);
    }
}
