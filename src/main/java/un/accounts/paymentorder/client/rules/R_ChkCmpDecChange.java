/*
 * When the BTH YEA field has no content, empties the SAD and OTH lists and then fires kernel event
 * 1043 on the document.
 */
package un.accounts.paymentorder.client.rules;

import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

/**
 * Clears the SAD and OTH lists of a document whose BTH YEA is not set
 *
 */
public class R_ChkCmpDecChange extends Rule {

    public void apply(KernelEvent e) {
        Document doc = e.getDataField().getDocument();

        if (doc.ds("BTH").de("YEA").getContent() != null) {
            return; // Cancel rule.
        }

        KNumberedSubDataSet sds = (KNumberedSubDataSet) doc.ds("SAD");

        int totalItems = sds.countDocuments();
        // Deleting from the last index down keeps every index still pointing at an existing line
        // while the list shrinks.
        for (int i = totalItems; i > 0; i--) {
            sds.deleteDocument(i);
        }

       KNumberedSubDataSet sds_oth = (KNumberedSubDataSet) doc.ds("OTH");

        int totalOth = sds_oth.countDocuments();
        for (int i = totalOth; i > 0; i--) {
            sds_oth.deleteDocument(i);
        }

        doc.fire(new KernelEvent(doc, 1043));
    }

}
