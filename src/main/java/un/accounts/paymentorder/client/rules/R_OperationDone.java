/*
 * Runs after the server finishes a payment order operation, except for the print operations. It
 * copies the identifiers in the server result (IDE, DAT, SEQ, INSTANCE_ID) into the document and
 * builds a summary message. It then shows an end-of-transaction dialog with a print checkbox that
 * depends on the operation. Afterwards it fires the print events that were ticked, then the events
 * that open a new order or close this one, depending on the option chosen.
 */
package un.accounts.paymentorder.client.rules;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBox;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.KEndOfTransactionDialog;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.StartOperationEvent;

import un.kernel.client.KEndOfTransactionDialogDisplayer;

public class R_OperationDone extends Rule {

    public void apply(KernelEvent e) {
        OperationDoneEvent ev = (OperationDoneEvent) e;
        String operationName = ev.getFinalAction().getName();
        // Print operations finish without a dialog and without copying anything.
        if("Print Pre-Form".equals(operationName) || "Print".equals(operationName))
            return;
        
        Document doc = ev.getDocument();
        DataSet result = ev.getServerEvent().getDataSet();
        // The print events are addressed to the document's INSTANCE_ID unless the server result
        // carries its own.
        DataField instanceId = doc.de("INSTANCE_ID");

        // The values come from the nested EVENT_RESULT_DATASET. Without it, the document keeps its
        // current identifiers.
        if (result.ds("EVENT_RESULT_DATASET") != null) {
            result = result.ds("EVENT_RESULT_DATASET");
            if (result.ds("IDE") != null) {
                doc.ds("IDE").de("YEA").setString(result.ds("IDE").de("YEA").getString(""));
                doc.ds("IDE").de("SER").setString(result.ds("IDE").de("SER").getString(""));
                doc.ds("IDE").de("NBR").setString(result.ds("IDE").de("NBR").getString(""));

                doc.de("DAT").tryToSetContent((Date)result.de("DAT").getContent());
            }

            if (result.ds("SEQ") != null) {
                doc.ds("SEQ").de("YEA").setString(result.ds("SEQ").de("YEA").getString(""));
                doc.ds("SEQ").de("NBR").setString(result.ds("SEQ").de("NBR").getString(""));
            }

            if (result.de("INSTANCE_ID") != null) {
                instanceId = result.de("INSTANCE_ID");
                // The server's id is copied only when the document has none, which is read as -1.
                if (doc.de("INSTANCE_ID").getInt(-1) == -1)
                    doc.de("INSTANCE_ID").tryToSetContent(instanceId.getContent());
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(operationName).append(" ").append(lng("is done.")).append("\n");
        // The order reference shown is the SEQ year and number, which were just updated from the
        // result.
        sb.append(lng("Payment Order Reference:")).append(" ").append(doc.ds("SEQ").de("YEA").getContent()).append(" - ").append(doc.ds("SEQ").de("NBR").getContent());
        sb.append("\n");

        // Only Pay adds a receipt reference, taken from IDE and from DAT formatted as dd/MM/yyyy.
        if ("Pay".equals(operationName)) {
            sb.append(lng("Receipt ref:")).append(" ").append(doc.ds("IDE").de("SER").getString("")).append(" ");
            sb.append(doc.ds("IDE").de("NBR").getString("")).append(" ").append(new SimpleDateFormat("dd/MM/yyyy").format((Date)doc.de("DAT").getContent()));
        }

        KEndOfTransactionDialog dlg = new KEndOfTransactionDialog(DesktopMain.sharedInstance(), sb.toString());
        JCheckBox printDocument = new JCheckBox(lng("Print receipt"));
        JCheckBox printForm = new JCheckBox(lng("Print pre-form"));

        // Each operation gets at most one checkbox. A box that is never added stays unselected, so
        // its print event is never fired.
        if("Pay".equals(operationName)) {
            dlg.addSelectionComponent(printDocument);
        } else if("Generate".equals(operationName) || "Modify".equals(operationName)){
            dlg.addSelectionComponent(printForm);
        }
        
        KEndOfTransactionDialogDisplayer.showKEndOfTransaction(dlg);

        // The chosen option is read after the dialog has been shown and drives the new and close
        // events below.
        int option = dlg.getOption();
        if (printDocument.isSelected()) {
            // The two print checkboxes fire events 1038 and 1040 respectively, both addressed to
            // instanceId.
            doc.fire(new KernelEvent(instanceId, 1038));
        }

        if(printForm.isSelected()) {
            doc.fire(new KernelEvent(instanceId, 1040));
        }
        // option 4 opens a new payment order, options 1 and 4 close this one
        if (option == 4)
            doc.fire(new StartOperationEvent(doc, "un.accounts.paymentorder.D_PaymentOrder", "New"));

        if ((option == 1) || (option == 4))
            doc.fire(new DoCloseEvent(ev.getDocument()));
    }

    public static String lng(String property) {
        return IntlObj.createMessage("un.asyacc", property);
    }
}
