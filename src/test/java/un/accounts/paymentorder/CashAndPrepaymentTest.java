/*
 * Drives the Payment Order through Desk to check two things: the cash breakdown that a cash means
 * of payment brings in, and the checks on a prepayment account. The helpers note, payer and
 * account type field values and return the same Desk, so calls can be chained. The tests build on
 * the helpers of PaymentOrderTest, including its stored order with 2050 to pay.
 */
package un.accounts.paymentorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static un.accounts.paymentorder.PaymentOrderTest.PO;
import static un.accounts.paymentorder.PaymentOrderTest.amount;
import static un.accounts.paymentorder.PaymentOrderTest.declaration;
import static un.accounts.paymentorder.PaymentOrderTest.lines;
import static un.accounts.paymentorder.PaymentOrderTest.mop;
import static un.accounts.paymentorder.PaymentOrderTest.newOrder;
import static un.accounts.paymentorder.PaymentOrderTest.other;
import static un.accounts.paymentorder.PaymentOrderTest.storedOrder;

import org.junit.jupiter.api.Test;

import so.kernel.client.VisualForm;
import so.kernel.core.DataSet;
import un.accounts.Desk;
import un.accounts.paymentorder.client.VP_cashBreakdown;

class CashAndPrepaymentTest {

	/**
	 * Fills the TMPCBD entry with a description, a quantity and a currency code. The test then
	 * reads the denomination and amount derived from them: "100 note" with 5 in LCU gives 100 and
	 * 500.0.
	 */
	static Desk note(Desk desk, String description, String quantity, String currency) {
		DataSet tmp = desk.doc.ds("TMPCBD");
		return desk.type(tmp.de("DSC"), description).type(tmp.de("QTY"), quantity).type(tmp.ds("CUR").de("COD"), currency);
	}

	/**
	 * Fills the payer fields the final action asks for in this test. The country code FR is what
	 * brings the name France, checked after the call.
	 */
	static Desk payer(Desk desk) {
		DataSet pyr = desk.doc.ds("CSB").ds("PYR");
		return desk.type(pyr.de("NAM"), "John Payer").type(pyr.de("ADD"), "1 Main Street").type(pyr.ds("IDT").de("TYP"), "Passport")
				.type(pyr.ds("IDT").de("NBR"), "P123456").type(pyr.ds("CTY").de("COD"), "FR");
	}

	@Test
	void cashAtTheControlAmountWithChangeIsPaidWithAMatchingBreakdown() throws Exception {
		Desk pay = new Desk(PO, "Pay", storedOrder());
		// A cheque of 1100 (code 20, with bank and reference) leaves the form at index 1 hidden;
		// only the cash line of 1000 (code 10) shows it.
		mop(pay, "20", "1100", "BNK01", "CHQ-1").press(1025);
		VisualForm form = pay.vd.getVisualFormAt(1);
		assertFalse(pay.vd.isFormVisible(form));
		mop(pay, "10", "1000", null, null).press(1025);
		assertTrue(pay.vd.isFormVisible(form));
		// 1100 + 1000 = 2100 tendered against 2050 to pay gives 50 change, and the means of
		// payment count for 2050. The cash amount to break down is the 1000 of the cash line
		// alone.
		assertEquals("1000.00", pay.doc.ds("CSB").ds("TDR").de("AMT").getString(""));
		assertEquals("2100.00 50.00 2050.00", amount(pay, "TEN") + " " + amount(pay, "CHG") + " " + amount(pay, "MOP"));

		pay.vd.setSelectedForm(form);
		note(pay, "100 note", "5", "LCU");
		assertEquals("100", pay.doc.ds("TMPCBD").de("DNT").getString(""));
		assertEquals("500.0", pay.doc.ds("TMPCBD").de("AMT").getString(""));
		pay.press(1052);
		note(pay, "100 note", "2", "USD");
		// 2 × 100 USD at rate 2.5 is 500. Added to 5 × 100 LCU = 500, the two lines total 1000,
		// matching the cash amount.
		assertEquals("2.5000", pay.doc.ds("TMPCBD").ds("CUR").de("RAT").getString(""));
		pay.press(1052);
		assertEquals(2, lines(pay, "CBD"));
		assertEquals("1000.0", pay.doc.ds("CSB").ds("TOT").de("AMT").getString(""));

		// Same description and currency as the USD line, so it is refused with a dialog and the
		// list keeps two lines.
		note(pay, "100 note", "1", "USD");
		Desk.dialogs();
		pay.press(1052);
		assertTrue(Desk.dialogs().contains("Donomination : 100 note for the currency code USD has already been added to the list"));
		assertEquals(2, lines(pay, "CBD"));

		// The breakdown already matches the cash here, so the refusal comes from the payer fields
		// that are still empty.
		assertFalse(pay.finalAction());
		assertTrue(pay.errors().contains("Name is mandatory"), pay.errors());
		assertTrue(pay.errors().contains("Country of issue Code is mandatory"), pay.errors());
		payer(pay);
		assertEquals("France", pay.doc.ds("CSB").ds("PYR").ds("CTY").de("NAM").getString(""));

		// Row 1 is the USD line. Setting its quantity to 1 makes it 250, so the total drops to 750
		// and no longer equals the cash of 1000.
		VP_cashBreakdown page = (VP_cashBreakdown) form.getSelectedPage();
		page.getItemTable().setRowSelectionInterval(1, 1);
		page.getItmUpdate().doClick();
		pay.type(pay.doc.ds("TMPCBD").de("QTY"), "1").press(1053);
		assertEquals("750.0", pay.doc.ds("CSB").ds("TOT").de("AMT").getString(""));
		assertFalse(pay.finalAction());
		assertTrue(pay.errors().contains("Cash amount cannot be different to the cash breakdown total amount."), pay.errors());

		page.getItemTable().setRowSelectionInterval(1, 1);
		page.getItmDelete().doClick();
		// With the USD line deleted and 10 × 50 EUR added, the total is 2000.0. The 500 from the
		// LCU notes leaves 1500 for 500 EUR, a rate of 3.
		note(pay, "50 note", "10", "EUR").press(1052);
		assertEquals("2000.0", pay.doc.ds("CSB").ds("TOT").de("AMT").getString(""));
		page.getItemTable().setRowSelectionInterval(1, 1);
		page.getItmDelete().doClick();
		// Replacing the EUR line with 2 × 100 USD brings the total back to 1000, and the payment
		// goes through.
		note(pay, "100 note", "2", "USD").press(1052);
		assertTrue(pay.finalAction(), pay.errors());

		// Reopening the paid order by its status shows the breakdown form with both lines kept.
		Desk view = new Desk(PO, "View", pay.doc.getDocumentStatus().toString());
		assertTrue(view.vd.isFormVisible(view.vd.getVisualFormAt(1)));
		assertEquals(2, lines(view, "CBD"));
	}

	/**
	 * The PIN goes into TMP first and the account into ACC second, so the errors read after this
	 * call concern that account with that PIN.
	 */
	static Desk account(Desk desk, String pin, String account) {
		return desk.type(desk.doc.ds("PREPAID").de("TMP"), pin).type(desk.doc.ds("PREPAID").de("ACC"), account);
	}

	@Test
	void prepaymentAccountGivesTheAmountsToChargeAndSendsThePinHashed() throws Exception {
		Desk desk = declaration(newOrder(), "CUO01", "101").press(1042);
		other(desk, "FEE", "F-1", "50").press(1028);
		// With only the SAD flag set, the prepaid amount is the 1200 of declaration 101. The fee
		// of 50 stays out of the 1200.0 total.
		desk.type(desk.doc.ds("PREPAID").ds("FLG").de("SAD"), true);
		assertEquals("1200.00", desk.doc.ds("PREPAID").ds("AMT").de("SAD").getString(""));
		assertEquals("1200.0", desk.doc.ds("PREPAID").ds("AMT").de("TOT").getString(""));
		assertTrue(desk.errors().contains("Account Reference is required"), desk.errors());

		// With an account but no PIN, the error moves from the missing reference to the PIN. PIN
		// 1234 then clears every error.
		desk.type(desk.doc.ds("PREPAID").de("ACC"), "ACC001");
		assertTrue(desk.errors().contains("Invalid PIN Entered"), desk.errors());
		desk.type(desk.doc.ds("PREPAID").de("TMP"), "1234");
		assertEquals("", desk.errors());
		assertTrue(desk.finalAction(), desk.errors());

		// On reopening, PIN holds a fixed 32-character value in place of the typed 1234, TMP is
		// empty, and the order can be saved again.
		Desk modify = new Desk(PO, "Modify", desk.doc.getDocumentStatus().toString());
		assertEquals("81dc9bdb52d04dc20036dbd8313ed055", modify.doc.ds("PREPAID").de("PIN").getString(""));
		assertEquals("", modify.doc.ds("PREPAID").de("TMP").getString(""));
		assertTrue(modify.finalAction(), modify.errors());
	}

	@Test
	void prepaymentAccountIsRefusedWithItsReason() throws Exception {
		// Each row pairs an account with PIN 1234 and the one message that account must raise.
		String[][] cases = {
				{"ACC009", "1234", "Invalid prepayment account reference"},
				{"ACC004", "1234", "No Valid PIN has been activated for this Account"},
				{"ACC002", "1234", "Account is suspended"},
				{"ACC003", "1234", "Account has insufficient credit"},
				{"ACC005", "1234", "Account company code incompatible with company code"},
				{"ACC006", "1234", "Account declarant code incompatible with declarant code"}};
		Desk desk = declaration(newOrder(), "CUO01", "101").press(1042);
		desk.type(desk.doc.ds("PREPAID").ds("FLG").de("SAD"), true);
		for (String[] c : cases) {
			account(desk, c[1], c[0]);
			assertTrue(desk.errors().contains(c[2]), c[0] + ": " + desk.errors());
			// The same desk is reused for every account. Exactly one error each time shows that
			// the previous account's message is replaced, not added to.
			assertEquals(1, desk.doc.getErrorMessages().size(), desk.errors());
		}
		assertFalse(desk.finalAction());
	}
}
