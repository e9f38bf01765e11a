/*
 * Opens the monthly report and the cashier summary in their Print operation, then checks the
 * office choices, the report options and the messages of the final action.
 */
package un.accounts.printouts;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import so.kernel.core.VisualFacet;
import so.swing.KComboBox;
import un.accounts.Desk;

class PrintoutsTest {

	/**
	 * Lists the items of the office combo box on the selected page of form 0. Returns null when no
	 * facet is bound to the CUO code.
	 */
	private static String[] officeChoices(Desk desk) {
		for (VisualFacet<?> facet : desk.vd.getVisualFormAt(0).getSelectedPage().getFacets()) {
			if (facet.getData() == desk.doc.ds("CUO").de("COD")) {
				KComboBox box = (KComboBox) facet.getComponent();
				String[] items = new String[box.getItemCount()];
				for (int i = 0; i < items.length; i++) {
					items[i] = box.getItemAt(i).toString();
				}
				return items;
			}
		}
		return null;
	}

	@Test
	void monthlyReportPrintsTheChosenParameters() throws Exception {
		Desk desk = new Desk("un.accounts.printouts.MonthlyReport.D_MonthlyReport", "Print", null);
		assertArrayEquals(new String[] {"", "CUO01", "CUO02"}, officeChoices(desk));
		desk.type(desk.doc.ds("RPT").de("MEA"), true).type(desk.doc.ds("CUO").de("COD"), "CUO02")
				.type(desk.doc.de("YEA"), "2026").type(desk.doc.de("MTH"), "03");
		assertEquals("Harbour Office", desk.doc.ds("CUO").de("NAM").getString(""));
		// Setting TYP turns MEA off, so the two report options exclude each other.
		desk.type(desk.doc.ds("RPT").de("TYP"), true);
		assertTrue(desk.doc.ds("RPT").de("TYP").getBoolean(false));
		assertFalse(desk.doc.ds("RPT").de("MEA").getBoolean(true));
		Desk.dialogs();
		assertTrue(desk.finalAction());
		String done = Desk.dialogs();
		assertTrue(done.contains("Print is done."), done);
		assertTrue(done.contains("Written to"), done);
	}

	@Test
	void cashierSummaryRefusesPrintWithoutAnOption() throws Exception {
		Desk desk = new Desk("un.accounts.printouts.CashierSummary.D_CashierSummary", "Print", null);
		assertArrayEquals(new String[] {"", "CUO01", "CUO02"}, officeChoices(desk));
		desk.type(desk.doc.ds("CUO").de("COD"), "CUO01").type(desk.doc.de("CSH"), "CASHIER");
		// Office and cashier alone are refused. One of the operation type, means of payment or
		// budget options must be set, and budget is the one set here.
		assertFalse(desk.finalAction());
		assertTrue(desk.errors().contains("Either type of operation or means of payment or budget account must be selected"));
		desk.type(desk.doc.ds("RPT").de("BUD"), true);
		assertTrue(desk.finalAction(), desk.errors() + Desk.dialogs());
		assertEquals("", desk.errors());
	}
}
