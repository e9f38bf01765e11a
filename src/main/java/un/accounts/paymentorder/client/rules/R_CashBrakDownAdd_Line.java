/*
 * Stops a line from being added to the CBD cash breakdown table when a line with the same
 * description and currency code as the one staged in TMPCBD is already there: it shows a message
 * and consumes the event.
 */
package un.accounts.paymentorder.client.rules;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.swing.KOptionPane;

import un.accounts.paymentorder.D_PaymentOrder;
import un.accounts.paymentorder.client.VD_PaymentOrder;

/** This rule stops a denomination from being added twice to the cash breakdown table.
 *
 */
public class R_CashBrakDownAdd_Line extends Rule {

	private D_PaymentOrder doc;

	public R_CashBrakDownAdd_Line(VD_PaymentOrder vd, D_PaymentOrder doc) {
		this.doc = doc;
	}

	protected void apply(KernelEvent e) {

		KNumberedSubDataSet cbd_sds = (KNumberedSubDataSet)doc.ds("CBD");

		//Checking if item exists in the table....
		for (int i = 1; i <= cbd_sds.countDocuments(); i++) {

			// Lines are numbered from 1 to countDocuments, and blank values read as empty strings,
			// so a blank description with a blank currency code also counts as a duplicate of a
			// blank line.
			if(cbd_sds.at(i).de("DSC").getString("").equals(doc.ds("TMPCBD").de("DSC").getString("")))
				if(cbd_sds.at(i).de("COD").getString("").equals(doc.ds("TMPCBD").ds("CUR").de("COD").getString(""))){

					KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), "Donomination : "+
							doc.ds("TMPCBD").de("DSC").getString("")+" for the currency code "+
							doc.ds("TMPCBD").ds("CUR").de("COD").getString("")+
							" has already been added to the list");

					// Consuming the event and returning right away stops at the first duplicate
					// found, so the dialog appears only once.
					clearFields();
					e.consume();
					return;

				}
		}

	}

	public void clearFields() {
	}

	private static String lng(String property){
		return IntlObj.createMessage("un.asyacc", property);
	}
}
