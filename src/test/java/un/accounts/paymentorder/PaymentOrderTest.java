/*
 * Holds helpers and end-to-end tests of the Payment Order document, driven through Desk. A new
 * order gets an office, declarant and company. Declarations, other transactions and means of
 * payment are typed into their TMP entry fields and pressed into their lists. The tests then read
 * totals, list counts and the page's Swing components. The static helpers are also imported by the
 * other Payment Order tests, and storedOrder gives the saved order with 2050 to pay that the
 * payment tests start from.
 */
package un.accounts.paymentorder;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.VisualFacet;
import so.swing.KComboBox;
import un.accounts.Desk;
import un.accounts.paymentorder.client.VP_PaymentOrder;

class PaymentOrderTest {

	/**
	 * Class name of the document handed to every Desk opened in these tests.
	 */
	static final String PO = "un.accounts.paymentorder.D_PaymentOrder";

	/** A new order for declarant DEC001 and company CMP001 at office CUO01. */
	static Desk newOrder() throws Exception {
		Desk desk = new Desk(PO, "New", null);
		desk.type(desk.doc.ds("IDE").de("COD"), "CUO01").type(desk.doc.ds("TRA").ds("DEC").de("COD"), "DEC001")
				.type(desk.doc.ds("TRA").ds("CMP").de("COD"), "CMP001");
		return desk;
	}

	/**
	 * Types office, year 2026, series L and number, in that order, into the declaration entry; the
	 * caller presses to add it.
	 */
	static Desk declaration(Desk desk, String office, String number) {
		DataSet sad = desk.doc.ds("TMP").ds("SAD");
		return desk.type(sad.ds("CUO").de("COD"), office).type(sad.ds("ASS").de("YEA"), "2026")
				.type(sad.ds("ASS").de("SER"), "L").type(sad.ds("ASS").de("NBR"), number);
	}

	/**
	 * A null amount leaves AMT untouched, for manifests whose amount the lookup fills in and
	 * disables.
	 */
	static Desk other(Desk desk, String code, String reference, String amount) {
		DataSet oth = desk.doc.ds("TMP").ds("OTH");
		desk.type(oth.de("COD"), code).type(oth.de("REF"), reference);
		return amount == null ? desk : desk.type(oth.de("AMT"), amount);
	}

	/**
	 * Bank and reference are typed only when given, so cash lines can be entered without them.
	 */
	static Desk mop(Desk desk, String code, String amount, String bank, String reference) {
		DataSet mop = desk.doc.ds("TMP").ds("MOP");
		desk.type(mop.de("COD"), code).type(mop.de("AMT"), amount);
		if (bank != null) {
			desk.type(mop.de("BNK"), bank);
		}
		return reference == null ? desk : desk.type(mop.de("REF"), reference);
	}

	static String amount(Desk desk, String path) {
		return desk.doc.ds("AMT").de(path).getString("");
	}

	/**
	 * The named node must be a KNumberedSubDataSet (SAD, OTH, MOP or CBD in these tests), or the
	 * cast throws ClassCastException.
	 */
	static int lines(Desk desk, String name) {
		return ((KNumberedSubDataSet) desk.doc.ds(name)).countDocuments();
	}

	static VP_PaymentOrder page(Desk desk) {
		return (VP_PaymentOrder) desk.vd.getVisualFormAt(0).getSelectedPage();
	}

	/**
	 * Finds the Swing component bound to a field by comparing each facet's data by identity on the
	 * selected page of form 0. Returns null when no facet holds that field.
	 */
	static Object component(Desk desk, so.kernel.core.DataField data) {
		for (VisualFacet<?> facet : page(desk).getFacets()) {
			if (facet.getData() == data) {
				return facet.getComponent();
			}
		}
		return null;
	}

	/** A stored order with declarations 101 and 102 and a fee of 50: 2050 to pay. */
	static String storedOrder() throws Exception {
		// The items add to 1200 + 800 + 50 = 2050. The returned reference joins year and number
		// with a slash, e.g. YEA 2026 and NBR 7 give "2026/7", which is the form the Modify, View
		// and Pay desks take.
		Desk desk = newOrder();
		declaration(desk, "CUO01", "101").press(1042);
		declaration(desk, "CUO01", "102").press(1042);
		other(desk, "FEE", "F-1", "50").press(1028);
		assertTrue(desk.finalAction(), desk.errors());
		return desk.doc.ds("SEQ").de("YEA").getString("") + "/" + desk.doc.ds("SEQ").de("NBR").getString("");
	}

	@Test
	void openShowsTheOrderWithTheUsersCodesAndNamesFromTheTables() throws Exception {
		Desk desk = new Desk(PO, "New", null);
		// A new order has two forms, and the one at index 1 starts hidden. CashAndPrepaymentTest
		// shows it appearing once a cash line is added.
		assertEquals(2, desk.vd.getVisualFormCount());
		assertFalse(desk.vd.isFormVisible(desk.vd.getVisualFormAt(1)));
		assertTrue(component(desk, desk.doc.ds("TRA").ds("DEC").de("COD")) instanceof KComboBox);
		assertTrue(component(desk, desk.doc.ds("TRA").ds("CMP").de("COD")) instanceof KComboBox);
		KComboBox offices = (KComboBox) component(desk, desk.doc.ds("IDE").de("COD"));
		// The office list starts with an empty choice, then the two offices, and holds exactly
		// three items.
		assertArrayEquals(new Object[] {"", "CUO01", "CUO02"}, new Object[] {offices.getItemAt(0), offices.getItemAt(1), offices.getItemAt(2)});
		assertEquals(3, offices.getItemCount());

		// Codes typed into the office, other-transaction and means-of-payment fields bring their
		// names from the tables.
		desk.type(desk.doc.ds("IDE").de("COD"), "CUO02");
		desk.type(desk.doc.ds("TMP").ds("OTH").de("COD"), "STO");
		desk.type(desk.doc.ds("TMP").ds("MOP").de("COD"), "20");
		assertEquals("Harbour Office", desk.doc.ds("IDE").de("NAM").getString(""));
		assertEquals("Storage charges", desk.doc.ds("TMP").ds("OTH").de("NAM").getString(""));
		assertEquals("Cheque", desk.doc.ds("TMP").ds("MOP").de("NAM").getString(""));

		// A desk opened without cash control also keeps the form at index 1 hidden.
		desk = Desk.newWithoutCashControl(PO);
		assertFalse(desk.vd.isFormVisible(desk.vd.getVisualFormAt(1)));
	}

	@Test
	void declarationsAreLookedUpAddedAndTotalledByTax() throws Exception {
		Desk desk = declaration(newOrder(), "CUO01", "101");
		DataSet sad = desk.doc.ds("TMP").ds("SAD");
		// The lookup alone fills amount, model and declaration id, before anything is pressed.
		assertEquals("1200.00", sad.de("AMT").getString(""));
		assertEquals("IM 4", sad.de("MOD").getString(""));
		assertEquals("D101", sad.de("DID").getString(""));
		desk.press(1042);
		declaration(desk, "CUO01", "102").press(1042);

		assertEquals(2, lines(desk, "SAD"));
		// 1200 + 800 = 2000 for the declarations, and with nothing else added the total is the
		// same. The three tax lines, CD 1000, VAT 900 and EXC 100, also sum to 2000.
		assertEquals("2000.00", amount(desk, "SAD"));
		assertEquals("2000.00", amount(desk, "TOT"));
		KNumberedSubDataSet tax = (KNumberedSubDataSet) desk.doc.ds("TAX");
		assertEquals("CD 1000.00 VAT 900.00 EXC 100.00", tax.at(1).de("COD").getString("") + " " + tax.at(1).de("AMT").getString("")
				+ " " + tax.at(2).de("COD").getString("") + " " + tax.at(2).de("AMT").getString("") + " "
				+ tax.at(3).de("COD").getString("") + " " + tax.at(3).de("AMT").getString(""));
		JTable table = page(desk).getSadTable();
		// Column 4 is read through its cell renderer to get the label text shown. Column 0 joins
		// the declaration id, year and reference.
		JLabel status = (JLabel) table.getCellRenderer(0, 4).getTableCellRendererComponent(table, table.getValueAt(0, 4), false, false, 0, 4);
		assertEquals("Original", status.getText());
		assertEquals("D101 2026 REF-101", table.getValueAt(0, 0));

		// Declaration 103 is refused as already paid and pressing adds nothing. Retyping 101 is
		// refused with a dialog instead, since it is already in the list.
		declaration(desk, "CUO01", "103");
		assertTrue(desk.errors().contains("Declaration already paid"), desk.errors());
		desk.press(1042);
		assertEquals(2, lines(desk, "SAD"));
		declaration(desk, "CUO01", "101").type(sad.ds("ASS").de("NBR"), "101");
		Desk.dialogs();
		desk.press(1042);
		assertEquals(2, lines(desk, "SAD"));
		assertTrue(Desk.dialogs().contains("Item already exists in the list"));
	}

	@Test
	void removingADeclarationOrChangingTheCompanyUpdatesTheTotals() throws Exception {
		Desk desk = declaration(newOrder(), "CUO01", "101").press(1042);
		declaration(desk, "CUO01", "102").press(1042);
		other(desk, "FEE", "F-1", "50").press(1028);
		// Row 0 is declaration 101 (1200). Removing it leaves 800, or 850 with the fee, and the
		// three tax lines stay.
		page(desk).getSadTable().setRowSelectionInterval(0, 0);
		desk.press(1043);
		assertEquals(1, lines(desk, "SAD"));
		assertEquals("800.00", amount(desk, "SAD"));
		assertEquals("850.00", amount(desk, "TOT"));
		assertEquals(3, ((KNumberedSubDataSet) desk.doc.ds("TAX")).countDocuments());

		// Changing the company empties both lists, the total and the taxes.
		desk.type(desk.doc.ds("TRA").ds("CMP").de("COD"), "CMP002");
		assertEquals(0, lines(desk, "SAD"));
		assertEquals(0, lines(desk, "OTH"));
		assertEquals("0", amount(desk, "TOT"));
		assertEquals(0, ((KNumberedSubDataSet) desk.doc.ds("TAX")).countDocuments());
	}

	@Test
	void otherTransactionsAndManifestsAreAddedOnceAndRemoved() throws Exception {
		Desk desk = other(newOrder(), "FEE", "F-1", "50").press(1028);
		assertEquals("50.00", amount(desk, "OTH"));
		// Same code and reference as the first fee, so it is refused with a dialog and one line is
		// kept.
		other(desk, "FEE", "F-1", "50");
		Desk.dialogs();
		desk.press(1028);
		assertEquals(1, lines(desk, "OTH"));
		assertTrue(Desk.dialogs().contains("Transaction code and reference already used"));

		// A lowercase manifest reference is accepted, and the lookup fills 250 and disables the
		// amount. That gives 50 + 250 = 300, and a penalty of 100 then makes 400.
		other(desk, "MAN", "cuo01 2026 15", null);
		assertEquals("250.00", desk.doc.ds("TMP").ds("OTH").de("AMT").getString(""));
		assertFalse(desk.doc.ds("TMP").ds("OTH").de("AMT").isEnabled());
		desk.press(1028);
		assertEquals("300.00", amount(desk, "OTH"));
		assertEquals("300.00", amount(desk, "TOT"));
		other(desk, "PEN", "P-1", "100").press(1028);
		assertEquals("400.00", amount(desk, "TOT"));

		// Removing row 0, the fee of 50, leaves 350, and the manifest becomes the first line.
		page(desk).getOthTable().setRowSelectionInterval(0, 0);
		desk.press(1029);
		assertEquals("350.00", amount(desk, "TOT"));
		assertEquals("MAN", ((KNumberedSubDataSet) desk.doc.ds("OTH")).at(1).de("COD").getString(""));
	}

	@Test
	void foreignCurrencyGivesTheTotalInThatCurrency() throws Exception {
		Desk desk = declaration(newOrder(), "CUO01", "101").press(1042);
		// 1200 at rate 2.5 gives 1200 / 2.5 = 480 US dollars. The unknown code DEM clears the
		// amount and raises an error.
		desk.type(desk.doc.ds("FCY").ds("CUR").de("COD"), "USD");
		DataSet cur = desk.doc.ds("FCY").ds("CUR");
		assertEquals("US Dollar", cur.de("NAM").getString(""));
		assertEquals("2.5000", cur.de("RAT").getString(""));
		assertEquals("480.00", cur.de("AMT").getString(""));
		desk.type(cur.de("COD"), "DEM");
		assertEquals("", cur.de("AMT").getString(""));
		assertTrue(desk.errors().contains("Currency Code: Unknown code"), desk.errors());
	}

	@Test
	void storedOrderIsModifiedThenPaidWithChequeAndCashAndItsReceiptWritten() throws Exception {
		String reference = storedOrder();
		// The confirmation shows the reference with " - " where storedOrder joins it with a slash.
		assertTrue(Desk.dialogs().contains("Payment Order Reference: " + reference.replace("/", " - ")));

		Desk modify = new Desk(PO, "Modify", reference);
		assertEquals(2, lines(modify, "SAD"));
		other(modify, "PEN", "P-1", "100").press(1028);
		// Modify keeps the same year and number, and View then shows 2050 + 100 = 2150.
		assertTrue(modify.finalAction(), modify.errors());
		assertEquals(reference, modify.doc.ds("SEQ").de("YEA").getString("") + "/" + modify.doc.ds("SEQ").de("NBR").getString(""));

		Desk view = new Desk(PO, "View", reference);
		assertEquals("2150.00", amount(view, "TOT"));
		// HWF is checked only for its length of 32.
		assertEquals(32, view.doc.de("HWF").getString("").length());
		assertFalse(((javax.swing.JComponent) component(view, view.doc.ds("TMP").ds("OTH").de("REF"))).isEnabled());

		Desk pay = new Desk(PO, "Pay", reference);
		DataSet mop = pay.doc.ds("TMP").ds("MOP");
		// Choosing a cheque enables bank and reference and proposes the full 2150 as the amount.
		// setScale(2) lets the field text compare as 2150.00 whatever scale it was written with.
		pay.type(mop.de("COD"), "20");
		assertTrue(mop.de("BNK").isEnabled() && mop.de("REF").isEnabled());
		assertEquals("2150.00", new BigDecimal(mop.de("AMT").getString("")).setScale(2).toPlainString());
		mop(pay, "20", "1600", "BNK01", "CHQ-1").press(1025);
		Desk.dialogs();
		// A cheque of 1600 leaves 550 unpaid, so the final action is refused.
		assertFalse(pay.finalAction());
		assertTrue(Desk.dialogs().contains("Amount to be paid is not equal to amount collected"));

		// Cash disables bank and reference. 1600 + 600 = 2200 tendered gives 50 change against
		// 2150.
		pay.type(mop.de("COD"), "10");
		assertFalse(mop.de("BNK").isEnabled() || mop.de("REF").isEnabled());
		pay.type(mop.de("AMT"), "600").press(1025);
		assertEquals("2200.00", amount(pay, "TEN"));
		assertEquals("50.00", amount(pay, "CHG"));
		assertEquals("2150.00", amount(pay, "MOP"));
		assertTrue(pay.finalAction(), pay.errors());
		String done = Desk.dialogs();
		assertTrue(done.contains("Receipt ref: R " + pay.doc.ds("IDE").de("NBR").getString("")), done);

		// After event 1038 is fired on INSTANCE_ID, the test expects a "Written to" dialog. 11 is
		// the length of "Written to ", so the rest of the text is the file path.
		pay.doc.fire(new so.kernel.core.KernelEvent(pay.doc.de("INSTANCE_ID"), 1038));
		String written = Desk.dialogs();
		Path receipt = Path.of(written.substring(written.indexOf("Written to ") + 11).trim());
		assertTrue(Files.readString(receipt).startsWith("RECEIPT R " + pay.doc.ds("IDE").de("NBR").getString("")));
	}

	@Test
	void finalActionIsRefusedForANothingToPayAndForABlockedMeansOfPayment() throws Exception {
		Desk empty = newOrder();
		// With nothing added the total is zero, so the final action is refused and the order gets
		// no status.
		assertFalse(empty.finalAction());
		assertTrue(Desk.dialogs().contains("Total amount for transactions cannot be equal to zero"));
		assertNull(empty.doc.getDocumentStatus());

		Desk pay = new Desk(PO, "Pay", storedOrder());
		// Code 90 is accepted into the list but blocks the final action. After it is removed, code
		// 30 with bank and reference pays the 2050.
		mop(pay, "90", "2050", null, "V-1").press(1025);
		assertFalse(pay.finalAction());
		assertTrue(pay.errors().contains("Means of payment is blocked: 90"), pay.errors());
		page(pay).getMopTable().setRowSelectionInterval(0, 0);
		pay.press(1026);
		mop(pay, "30", "2050", "BNK02", "TRF-9").press(1025);
		assertTrue(pay.finalAction(), pay.errors());
	}
}
