/*
 * Drives the Cash Declaration In receipt through a Desk harness: opening, declarant lookup, adding
 * declarations by reference and by barcode, refusals of declarations that cannot be paid in cash,
 * and the rule that cash at the control amount needs a matching breakdown and payer details. Each
 * scenario starts a new desk with operation "New", types values into elements, presses numbered
 * actions and reads back elements, form visibility, collected errors and dialogs.
 */
package un.accounts.cashDeclIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import so.kernel.client.VisualForm;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import un.accounts.Desk;

class CashDeclInTest {

	static final String CDI = "un.accounts.cashDeclIn.D_cashDeclIn";

	/**
	 * Types office, year 2026, series L and the given number, and returns the same desk so calls
	 * can be chained.
	 */
	static Desk declaration(Desk desk, String office, String number) {
		DataSet sad = desk.doc.ds("TMP").ds("SAD");
		return desk.type(sad.ds("CUO").de("COD"), office).type(sad.ds("ASS").de("YEA"), "2026")
				.type(sad.ds("ASS").de("SER"), "L").type(sad.ds("ASS").de("NBR"), number);
	}

	static int lines(Desk desk, String name) {
		return ((KNumberedSubDataSet) desk.doc.ds(name)).countDocuments();
	}

	static void assertError(Desk desk, String message) {
		assertTrue(desk.errors().contains(message), desk.errors());
	}

	@Test
	void openShowsTheReceiptWithTheBreakdownHidden() throws Exception {
		Desk desk = new Desk(CDI, "New", null);
		// Two forms are expected: the receipt form at index 0 and the breakdown form at index 1.
		assertEquals(2, desk.vd.getVisualFormCount());
		assertTrue(desk.vd.isFormVisible(desk.vd.getVisualFormAt(0)));
		assertFalse(desk.vd.isFormVisible(desk.vd.getVisualFormAt(1)));
	}

	@Test
	void declarantCodeFillsAndLocksNameAndAddress() throws Exception {
		Desk desk = new Desk(CDI, "New", null);
		desk.type(desk.doc.ds("TRA").ds("DEC").de("COD"), "DEC002");
		assertEquals("Harbour Brokers", desk.doc.ds("TRA").de("NAM").getString(""));
		assertEquals("3 Quay Street\nPort Town", desk.doc.ds("TRA").de("ADD").getString(""));
		// Passes only when both name and address are disabled.
		assertFalse(desk.doc.ds("TRA").de("NAM").isEnabled() || desk.doc.ds("TRA").de("ADD").isEnabled());

		// A fresh desk, so the unknown code is not judged against the declarant already filled
		// above.
		desk = new Desk(CDI, "New", null);
		desk.type(desk.doc.ds("TRA").ds("DEC").de("COD"), "DEC777");
		assertError(desk, "Declarant code incorrect");
		assertTrue(desk.doc.ds("TRA").de("NAM").isEnabled());
	}

	@Test
	void declarationsByReferenceAndByBarcodeAreListed() throws Exception {
		Desk desk = new Desk(CDI, "New", null);
		declaration(desk, "CUO01", "109");
		assertEquals("250.00", desk.doc.ds("TMP").ds("SAD").de("AMT").getString(""));
		assertEquals("Walk-in Importer", desk.doc.ds("TRA").de("NAM").getString(""));
		assertEquals("5 Market Lane\nCapital City", desk.doc.ds("TRA").de("ADD").getString(""));
		desk.press(1524);
		// One declaration line after pressing 1524.
		assertEquals(1, lines(desk, "SAD"));

		desk.type(desk.doc.de("BAR"), "BAR102");
		// The barcode alone adds the second line without pressing 1524, and also fills the
		// declarant and company codes.
		assertEquals(2, lines(desk, "SAD"));
		KNumberedSubDataSet sad = (KNumberedSubDataSet) desk.doc.ds("SAD");
		assertEquals("800.00", sad.at(2).de("AMT").getString(""));
		assertEquals("DEC001", desk.doc.ds("TRA").ds("DEC").de("COD").getString(""));
		assertEquals("CMP001", desk.doc.ds("TRA").ds("CMP").de("COD").getString(""));
		assertEquals("", desk.doc.de("BAR").getString(""));

		desk.type(desk.doc.de("BAR"), "BAR999");
		assertError(desk, "Declaration does not exist");
		// Desk.dialogs() is read once here and again after the next barcode, and only the second
		// reading is checked.
		Desk.dialogs();
		desk.type(desk.doc.de("BAR"), "BAR201");
		assertTrue(Desk.dialogs().contains("Declarant in the receipt is different than the incoming declaration (DEC002)"));
		// The different declarant produces a dialog, yet the line is still added and the declarant
		// code is replaced with DEC002.
		assertEquals(3, lines(desk, "SAD"));
		assertEquals("DEC002", desk.doc.ds("TRA").ds("DEC").de("COD").getString(""));
	}

	@Test
	void assessedDeclarationLookUpRefusesWhatCannotBePaidInCash() throws Exception {
		String[][] cases = {
				{"999", "Declaration not assessed or declaration inexistent"},
				{"104", "Declaration was queried and is pending a post entry operation by the Querying Officer."},
				{"105", "Declarant and declaration incompatible"},
				{"103", "Declaration already paid"},
				{"108", "Declaration must be paid by credit"}};
		Desk desk = new Desk(CDI, "New", null);
		desk.type(desk.doc.ds("TRA").ds("DEC").de("COD"), "DEC001");
		// All five refusals are tried on the same desk; the final press of 1524 leaving zero lines
		// shows that none of these declarations was kept.
		for (String[] c : cases) {
			declaration(desk, "CUO01", c[0]);
			assertError(desk, c[1]);
		}
		desk.press(1524);
		assertEquals(0, lines(desk, "SAD"));

		desk = new Desk(CDI, "New", null);
		desk.type(desk.doc.ds("TRA").ds("CMP").de("COD"), "CMP001");
		declaration(desk, "CUO02", "201");
		assertError(desk, "Company and declaration incompatible");
		// Neither declarant nor company is typed on this desk.
		desk = declaration(new Desk(CDI, "New", null), "CUO01", "101");
		assertError(desk, "Either declarant or company is mandatory");
	}

	@Test
	void cashAtTheControlAmountNeedsAMatchingBreakdownBeforeTheReceiptIsMade() throws Exception {
		Desk desk = declaration(new Desk(CDI, "New", null), "CUO01", "109").press(1524);
		DataSet mop = desk.doc.ds("TMP").ds("MOP");
		// Code 10 with 1500 shows the breakdown form and copies 1500.00 into the tendered cash
		// amount.
		desk.type(mop.de("COD"), "10").type(mop.de("AMT"), "1500").press(1025);
		VisualForm form = desk.vd.getVisualFormAt(1);
		assertTrue(desk.vd.isFormVisible(form));
		assertEquals("1500.00", desk.doc.ds("CSB").ds("TDR").de("AMT").getString(""));
		assertFalse(desk.finalAction());
		assertError(desk, "Cash amount cannot be different to the cash breakdown total amount.");
		// A single final action reports both the breakdown mismatch and the missing payer name.
		assertError(desk, "Name is mandatory");

		desk.vd.setSelectedForm(form);
		DataSet tmp = desk.doc.ds("TMPCBD");
		desk.type(tmp.de("DSC"), "100 note").type(tmp.de("QTY"), "12").type(tmp.ds("CUR").de("COD"), "LCU").press(1052);
		desk.type(tmp.de("DSC"), "100 note").type(tmp.de("QTY"), "1").type(tmp.ds("CUR").de("COD"), "LCU");
		Desk.dialogs();
		desk.press(1052);
		// The second "100 note" line is refused as a duplicate, so the expected total comes from
		// the 100-note line and the 50-note line only.
		assertTrue(Desk.dialogs().contains("has already been added to the list"));
		desk.type(tmp.de("DSC"), "50 note").type(tmp.de("QTY"), "2").type(tmp.ds("CUR").de("COD"), "EUR").press(1052);
		// The breakdown total reads with one decimal, "1500.0", while the tendered amount reads
		// "1500.00".
		assertEquals("1500.0", desk.doc.ds("CSB").ds("TOT").de("AMT").getString(""));
		DataSet pyr = desk.doc.ds("CSB").ds("PYR");
		desk.type(pyr.de("NAM"), "Ann Payer").type(pyr.de("ADD"), "2 High Street").type(pyr.ds("IDT").de("TYP"), "National ID")
				.type(pyr.ds("IDT").de("NBR"), "N-77").type(pyr.ds("CTY").de("COD"), "GB");
		assertTrue(desk.finalAction(), desk.errors());

		desk = declaration(new Desk(CDI, "New", null), "CUO01", "109").press(1524);
		mop = desk.doc.ds("TMP").ds("MOP");
		// Amount typed before code still sets the tendered cash amount, so the order of entry does
		// not matter.
		desk.type(mop.de("AMT"), "1500").type(mop.de("COD"), "10");
		assertEquals("1500.00", desk.doc.ds("CSB").ds("TDR").de("AMT").getString(""));
		// With code 20, a bank and a reference on the same pending line, the receipt passes final
		// action without any breakdown.
		desk.type(mop.de("COD"), "20").type(mop.de("AMT"), "1500").type(mop.de("BNK"), "BNK01").type(mop.de("REF"), "CHQ-9").press(1025);
		assertTrue(desk.finalAction(), desk.errors());
	}
}
