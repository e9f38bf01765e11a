/*
 * Drives the Cash Other In receipt through a Desk harness: ten transaction and ten payment lines
 * on opening, the manifest lookup on a transaction line with its errors, the breakdown that must
 * match cash at the control amount, and the foreign currency menu switch. Each scenario types into
 * numbered lines picked by rank and reads back amounts, enabled state, form visibility, errors and
 * the FCY element.
 */
package un.accounts.cashOthIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

import so.kernel.client.VisualForm;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import un.accounts.Desk;

class CashOthInTest {

	static final String COI = "un.accounts.cashOthIn.D_cashOthIn";

	/**
	 * Returns the line of the given numbered set at a 1-based rank.
	 */
	static DataSet line(Desk desk, String lines, int rank) {
		return ((KNumberedSubDataSet) desk.doc.ds(lines)).at(rank);
	}

	static void assertError(Desk desk, String message) {
		assertTrue(desk.errors().contains(message), desk.errors());
	}

	@Test
	void openShowsTenTransactionAndTenPaymentLinesWithTheBreakdownHidden() throws Exception {
		Desk desk = new Desk(COI, "New", null);
		assertEquals(10, ((KNumberedSubDataSet) desk.doc.ds("OTH")).countDocuments());
		assertEquals(10, ((KNumberedSubDataSet) desk.doc.ds("MOP")).countDocuments());
		assertTrue(desk.vd.getVisualFormAt(0) instanceof un.accounts.cashOthIn.client.VF_cashOthIn);
		assertFalse(desk.vd.isFormVisible(desk.vd.getVisualFormAt(1)));
		// With cash control switched off, the breakdown form is also hidden on opening.
		desk = Desk.newWithoutCashControl(COI);
		assertFalse(desk.vd.isFormVisible(desk.vd.getVisualFormAt(1)));
	}

	@Test
	void manifestLineBringsItsAmountOrItsError() throws Exception {
		Desk desk = new Desk(COI, "New", null);
		DataSet oth = line(desk, "OTH", 2);
		desk.type(oth.de("COD"), "MAN");
		// Code MAN without a reference reports the missing remarks.
		assertError(desk, "Remarks is required");
		desk.type(oth.de("REF"), "CUO01 2026 15");
		assertError(desk, "Company code is required");

		// The code is cleared and retyped after the company is set, so the manifest lookup runs
		// again with a company present.
		desk.type(desk.doc.ds("TRA").ds("CMP").de("COD"), "CMP001").type(oth.de("COD"), "").type(oth.de("COD"), "MAN");
		assertEquals("250.00", oth.de("AMT").getString(""));
		// A looked-up manifest amount is locked against editing.
		assertFalse(oth.de("AMT").isEnabled());
		assertEquals("", desk.errors());

		String[][] cases = {
				{"CUO01 2026 16", "Manifest already paid"},
				{"CUO01 2026 99", "Manifest not registered or manifest inexistent"},
				{"CUO01-2026-15", "Invalid manifest syntax \ne.g. Office [space] Year [space] Number"}};
		DataSet other = line(desk, "OTH", 3);
		desk.type(other.de("COD"), "MAN");
		for (String[] c : cases) {
			desk.type(other.de("REF"), c[0]);
			assertError(desk, c[1]);
			assertEquals("", other.de("AMT").getString(""));
		}
	}

	@Test
	void cashLineAtTheControlAmountShowsTheBreakdownThatMustMatch() throws Exception {
		Desk desk = new Desk(COI, "New", null);
		desk.type(desk.doc.ds("TRA").ds("CMP").de("COD"), "CMP001");
		DataSet oth = line(desk, "OTH", 1);
		desk.type(oth.de("COD"), "FEE").type(oth.de("REF"), "F-1").type(oth.de("AMT"), "1200");
		VisualForm form = desk.vd.getVisualFormAt(1);
		DataSet cheque = line(desk, "MOP", 1);
		DataSet cash = line(desk, "MOP", 2);
		// 100 by cheque and 999 in cash keep the breakdown hidden.
		desk.type(cheque.de("COD"), "20").type(cheque.de("AMT"), "100").type(cash.de("COD"), "10").type(cash.de("AMT"), "999");
		assertFalse(desk.vd.isFormVisible(form));
		// Raising the cash line to 1100 shows the breakdown and sets the tendered cash amount to
		// 1100.00.
		desk.type(cash.de("AMT"), "1100");
		assertTrue(desk.vd.isFormVisible(form));
		assertEquals("1100.00", desk.doc.ds("CSB").ds("TDR").de("AMT").getString(""));
		assertFalse(desk.finalAction());
		assertError(desk, "Cash amount cannot be different to the cash breakdown total amount.");

		desk.vd.setSelectedForm(form);
		DataSet tmp = desk.doc.ds("TMPCBD");
		// A single line of 11 "100 note" in LCU is enough for final action once the payer is
		// filled.
		desk.type(tmp.de("DSC"), "100 note").type(tmp.de("QTY"), "11").type(tmp.ds("CUR").de("COD"), "LCU").press(1052);
		DataSet pyr = desk.doc.ds("CSB").ds("PYR");
		desk.type(pyr.de("NAM"), "Ann Payer").type(pyr.de("ADD"), "2 High Street").type(pyr.ds("IDT").de("TYP"), "Passport")
				.type(pyr.ds("IDT").de("NBR"), "P-1").type(pyr.ds("CTY").de("COD"), "DE");
		assertTrue(desk.finalAction(), desk.errors());

		desk.type(cash.de("AMT"), "500");
		// Dropping the cash amount to 500 hides the breakdown form again.
		assertFalse(desk.vd.isFormVisible(form));
	}

	@Test
	void foreignCurrencyMenuItemSwitchesTheWorkingMode() throws Exception {
		Desk desk = new Desk(COI, "New", null);
		// Takes the first item of the first submenu of the action menu.
		JMenu menu = (JMenu) desk.vd.getActionMenu().getMenuComponent(0);
		JCheckBoxMenuItem item = (JCheckBoxMenuItem) menu.getMenuComponent(0);
		assertEquals("Foreign Currency", item.getText());
		// Each click flips FCY: TRUE after the first click, FALSE after the second.
		item.doClick();
		assertEquals(Boolean.TRUE, desk.doc.de("FCY").getContent());
		item.doClick();
		assertEquals(Boolean.FALSE, desk.doc.de("FCY").getContent());
	}
}
