/*
 * Handles the add and update buttons of the cash breakdown page, but only while a new declaration
 * is being entered. apply validates the entry fields held in the TMPCBD data set and then asks the
 * page to add or overwrite a line. It then recomputes the CSB/TOT/AMT grand total from every CBD
 * line and empties TMPCBD for the next entry. Nothing happens for other operations, for other
 * forms, or when a required field is empty.
 */
package un.accounts.cashDeclIn.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.VisualForm;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.swing.KOptionPane;

import un.accounts.cashDeclIn.C_cashDeclIn;
import un.accounts.cashDeclIn.D_cashDeclIn;
import un.accounts.cashDeclIn.client.VD_cashDeclIn;
import un.accounts.cashDeclIn.client.VF_cashBreakdown;
import un.accounts.cashDeclIn.client.VP_cashBreakdown;

public class R_ManageItems  extends Rule implements C_cashDeclIn {

	private VD_cashDeclIn vd = null;
	private D_cashDeclIn doc = null;

	public R_ManageItems(D_cashDeclIn doc, VD_cashDeclIn vd) {
		this.doc = doc;
		this.vd = vd;
	}

	public void apply(final KernelEvent e) {
		if (doc == null)
			return;
		// Breakdown lines are only edited under the "New" operation; under any other operation the
		// rule does nothing.
		if (!doc.getOperationClassName().equals("New"))
			return;
		DataSet tmpg = doc.ds("TMPCBD");
		int eventId = e.getID();
		VisualForm vForm = vd.getSelectedForm();
		// The cast on the next line assumes the breakdown form's selected page is always a
		// VP_cashBreakdown.
		if (vForm instanceof VF_cashBreakdown) {
			VP_cashBreakdown vp = (VP_cashBreakdown) vForm.getSelectedPage();
			KNumberedSubDataSet inf_sds = (KNumberedSubDataSet) doc.ds("CBD");
			boolean check = false;
			
			switch (eventId) {
			// insert a new breakdown line
			case 1052:
				// On the first empty field an error dialog is shown and the page is left
				// untouched, so the user's input stays in place for correction.
				check = checkFields_gs(tmpg, inf_sds);
				if (check) {
					vp.addNewItemLine();
					calculateTot();
					// Clearing runs last, so the TMPCBD values are still present while the page
					// builds the line and the total is recomputed.
					clearFields_gs(tmpg);
					vp.updVisibleItmButton(true);
					
					
				}
				break;
			// update the selected breakdown line
			case 1053:
				check = checkFields_gs(tmpg, inf_sds);
				if (check) {
					vp.updateItemLine(vp.getItemTable().getSelectedRow() + 1);
					calculateTot();
					clearFields_gs(tmpg);
					vp.updVisibleItmButton(true);
				}
			

				break;
			}
			
			
		}
	}
	/**
	 * Also empties the currency rate RAT, which checkFields_gs does not require, so the next entry
	 * starts fully blank.
	 */
	private void clearFields_gs(DataSet tmp){
		tmp.de("DSC").tryToSetContentNull();
		tmp.de("DNT").tryToSetContentNull();
		tmp.de("QTY").tryToSetContentNull();
		tmp.ds("CUR").de("COD").tryToSetContentNull();
		tmp.ds("CUR").de("RAT").tryToSetContentNull();
		tmp.de("AMT").tryToSetContentNull();

	}
	/**
	 * Checks DSC, DNT, QTY, CUR/COD and AMT in that order, each read with an empty-string default,
	 * and stops at the first empty one with its localized message.
	 */
	private boolean checkFields_gs(DataSet tmp, KNumberedSubDataSet itm_sds) {
		if ("".equals(tmp.de("DSC").getString(""))) {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
					lng("Domination Description, input required"), lng("ERROR"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if ("".equals(tmp.de("DNT").getString(""))) {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
					lng("Denomination Value, input required"), lng("ERROR"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if ("".equals(tmp.de("QTY").getString(""))) {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
					lng("Quantity, input required"), lng("ERROR"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if ("".equals(tmp.ds("CUR").de("COD").getString(""))) {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
					lng("Currency Code, input required"), lng("ERROR"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if ("".equals(tmp.de("AMT").getString(""))) {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
					lng("Amount, input required"), lng("ERROR"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	public void calculateTot() {
		KNumberedSubDataSet inf_sds = (KNumberedSubDataSet) doc.ds("CBD");
		double valtot = 0;
		KNumberedSubDocument itm = inf_sds.at(1);
		for (int i = 0; i < inf_sds.countDocuments(); i++) {
			itm = inf_sds.at(i + 1);
			valtot += itm.de("AMT").getDouble();
		}
		doc.ds("CSB").ds("TOT").de("AMT").tryToSetContent(valtot);
	}
	
	/**
	 * Resolves the key against the "un.asyadb" bundle, while R_getAssessedAmount uses "un.asyacc".
	 */
	public static String lng(final String property) {
		return IntlObj.createMessage("un.asyadb", property);
	}
}
