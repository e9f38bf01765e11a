/*
 * Drives the Credit Account receipt through a Desk harness: the holder and ten payment lines on
 * opening, and a 2000 cash line that needs a matching breakdown and payer details before final
 * action. After a successful generate, the receipt is reopened in View mode with its reference
 * taken from the closing dialog, and the two breakdown lines are checked to still be there.
 */
package un.accounts.creditAccount;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import so.kernel.client.VisualForm;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import un.accounts.Desk;

class CreditAccountTest {

	static final String CA = "un.accounts.creditAccount.D_creditAccount";

	/**
	 * Returns the means-of-payment line at a 1-based rank.
	 */
	static DataSet mop(Desk desk, int rank) {
		return ((KNumberedSubDataSet) desk.doc.ds("MOP")).at(rank);
	}

	@Test
	void openShowsTheHolderAndTenPaymentLinesWithTheBreakdownHidden() throws Exception {
		Desk desk = new Desk(CA, "New", null);
		desk.type(desk.doc.ds("CRE").de("HOL"), "cmp001").type(desk.doc.ds("CRE").de("NAM"), "Alpha Traders");
		// The holder typed as "cmp001" reads back in upper case.
		assertEquals("CMP001", desk.doc.ds("CRE").de("HOL").getString(""));
		assertEquals(10, ((KNumberedSubDataSet) desk.doc.ds("MOP")).countDocuments());
		assertFalse(desk.vd.isFormVisible(desk.vd.getVisualFormAt(1)));
	}

	@Test
	void cashLineAtTheControlAmountNeedsAMatchingBreakdownAndReopensWithIt() throws Exception {
		Desk desk = new Desk(CA, "New", null);
		desk.type(desk.doc.ds("CRE").de("HOL"), "CMP001").type(desk.doc.ds("IDE").de("COD"), "CUO01");
		VisualForm form = desk.vd.getVisualFormAt(1);
		desk.type(mop(desk, 1).de("COD"), "10").type(mop(desk, 1).de("AMT"), "2000");
		assertTrue(desk.vd.isFormVisible(form));
		desk.type(mop(desk, 1).de("AMT"), "200");
		assertFalse(desk.vd.isFormVisible(form));
		desk.type(mop(desk, 1).de("AMT"), "2000");
		assertFalse(desk.finalAction());
		assertTrue(desk.errors().contains("Cash amount cannot be different to the cash breakdown total amount."), desk.errors());

		desk.vd.setSelectedForm(form);
		DataSet tmp = desk.doc.ds("TMPCBD");
		// 4 "100 note" in USD plus 50 "20 note" in LCU make the breakdown total read "2000.0".
		desk.type(tmp.de("DSC"), "100 note").type(tmp.de("QTY"), "4").type(tmp.ds("CUR").de("COD"), "USD").press(1052);
		desk.type(tmp.de("DSC"), "20 note").type(tmp.de("QTY"), "50").type(tmp.ds("CUR").de("COD"), "LCU").press(1052);
		assertEquals("2000.0", desk.doc.ds("CSB").ds("TOT").de("AMT").getString(""));
		// A matching breakdown alone still fails final action until the payer name is given.
		assertFalse(desk.finalAction());
		assertTrue(desk.errors().contains("Name is mandatory"), desk.errors());
		DataSet pyr = desk.doc.ds("CSB").ds("PYR");
		desk.type(pyr.de("NAM"), "Ann Payer").type(pyr.de("ADD"), "2 High Street").type(pyr.ds("IDT").de("TYP"), "Drivers Licence")
				.type(pyr.ds("IDT").de("NBR"), "DL-5").type(pyr.ds("CTY").de("COD"), "ZA");
		Desk.dialogs();
		assertTrue(desk.finalAction(), desk.errors());
		// Keeps the dialog text so the generated reference can be read from it.
		String done = Desk.dialogs();
		assertTrue(done.contains("Generate is done."), done);

		// The reference is the text after "Reference: ", whose 11 characters are skipped, and it
		// reopens the receipt in View mode.
		Desk view = new Desk(CA, "View", done.substring(done.indexOf("Reference: ") + 11).trim());
		assertTrue(view.vd.isFormVisible(view.vd.getVisualFormAt(1)));
		assertEquals(2, ((KNumberedSubDataSet) view.doc.ds("CBD")).countDocuments());
	}
}
