/*
 * Uses the helpers of PaymentOrderTest and checks each refusal message. assertError looks for one
 * message anywhere in the desk's error text, so other errors may be present too.
 */
package un.accounts.paymentorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static un.accounts.paymentorder.PaymentOrderTest.PO;
import static un.accounts.paymentorder.PaymentOrderTest.declaration;
import static un.accounts.paymentorder.PaymentOrderTest.lines;
import static un.accounts.paymentorder.PaymentOrderTest.mop;
import static un.accounts.paymentorder.PaymentOrderTest.newOrder;
import static un.accounts.paymentorder.PaymentOrderTest.other;
import static un.accounts.paymentorder.PaymentOrderTest.storedOrder;

import org.junit.jupiter.api.Test;

import so.kernel.core.DataSet;
import un.accounts.Desk;

/** The error paths of the Payment Order's rules that the other Payment Order tests do not take. */
class PaymentOrderRulesTest {

	private static void assertError(Desk desk, String message) {
		assertTrue(desk.errors().contains(message), desk.errors());
	}

	@Test
	void declarationLookUpRefusesWhatCannotBePaid() throws Exception {
		// A desk opened without newOrder has no declarant or company, so the lookup is refused
		// before the declaration is judged.
		Desk desk = new Desk(PO, "New", null);
		declaration(desk, "CUO01", "101");
		assertError(desk, "Declarant or Company code is required");

		String[][] cases = {
				{"999", "Declaration not assessed or declaration inexistent"},
				{"104", "Declaration was queried and is pending a post entry operation by the Querying Officer."},
				{"105", "Declarant and declaration incompatible"},
				{"106", "Declaration cannot be paid. Amount to be paid is less than or equal to zero"},
				{"107", "Declaration already refunded"}};
		// One desk serves all cases, with each new number typed over the last one.
		desk = newOrder();
		for (String[] c : cases) {
			declaration(desk, "CUO01", c[0]);
			assertError(desk, c[1]);
		}
		// Clearing the declarant leaves company CMP001, which does not match declaration 201 at
		// CUO02. Pressing afterwards adds no declaration line.
		desk.type(desk.doc.ds("TRA").ds("DEC").de("COD"), "");
		declaration(desk, "CUO02", "201");
		assertError(desk, "Company and declaration incompatible");
		desk.press(1042);
		assertEquals(0, lines(desk, "SAD"));
	}

	@Test
	void manifestLookUpRefusesWhatCannotBePaid() throws Exception {
		Desk desk = new Desk(PO, "New", null);
		// This manifest reference is accepted in PaymentOrderTest, where it costs 250, so the
		// refusal here comes only from the missing company.
		other(desk, "MAN", "CUO01 2026 15", null);
		assertError(desk, "Company code is required");

		String[][] cases = {
				{"CUO01 2026", "Invalid manifest syntax \ne.g. Office [space] Year [space] Number"},
				{"CUO01 2026 99", "Manifest not registered or manifest inexistent"},
				{"CUO01 2026 16", "Manifest already paid"}};
		desk = newOrder();
		for (String[] c : cases) {
			other(desk, "MAN", c[0], null);
			assertError(desk, c[1]);
			// A refused manifest leaves the amount empty, which is why the press after the loop
			// adds no line.
			assertEquals("", desk.doc.ds("TMP").ds("OTH").de("AMT").getString(""));
		}
		desk.press(1028);
		assertEquals(0, lines(desk, "OTH"));
	}

	@Test
	void otherTransactionNeedsAKnownCodeAndAnAmount() throws Exception {
		// OLD is not a known code and an amount of 0 is refused; neither attempt adds a line.
		Desk desk = other(newOrder(), "OLD", "X-1", "10").press(1028);
		assertError(desk, "Unknown code");
		other(desk, "FEE", "X-1", "0").press(1028);
		assertError(desk, "Amount must be greater than zero");
		assertEquals(0, lines(desk, "OTH"));
	}

	@Test
	void meansOfPaymentAreVerifiedBeforeTheyAreAdded() throws Exception {
		Desk pay = new Desk(PO, "Pay", storedOrder());
		DataSet entry = pay.doc.ds("TMP").ds("MOP");
		// Code 77 is unknown, cheque code 20 lacks bank and reference, and 6000 on code 40 is over
		// its limit, so none of them is added.
		mop(pay, "77", "100", null, null).press(1025);
		assertError(pay, "Unknown code");
		pay.type(entry.de("COD"), "20").type(entry.de("AMT"), "100").press(1025);
		assertError(pay, "Bank Code is mandatory");
		assertError(pay, "Means of Payment Reference is mandatory");
		mop(pay, "40", "6000", null, "CARD-1").press(1025);
		assertError(pay, "Means of payment limit exceeded");
		assertEquals(0, lines(pay, "MOP"));

		// Cash (10) may appear only once, while cheques (20) may repeat with different references.
		// That gives 3 lines: one cash and two cheques.
		mop(pay, "10", "100", null, null).press(1025);
		mop(pay, "10", "100", null, null).press(1025);
		assertError(pay, "Item exist - Only those means of payment that require a bank code may be duplicated");
		mop(pay, "20", "100", "BNK01", "CHQ-1").press(1025);
		mop(pay, "20", "100", "BNK01", "CHQ-2").press(1025);
		assertEquals(3, lines(pay, "MOP"));

		// Once the prepayment flag is set, a further cheque is refused and the count stays at 3.
		pay.type(pay.doc.ds("PREPAID").ds("FLG").de("SAD"), true);
		mop(pay, "20", "100", "BNK01", "CHQ-3").press(1025);
		assertError(pay, "Means of payment: 20 cannot be used with a pre-payment account");
		assertEquals(3, lines(pay, "MOP"));
	}
}
