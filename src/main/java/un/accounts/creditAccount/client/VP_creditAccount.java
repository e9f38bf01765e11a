/*
 * Lays out and binds the Credit Account page: the holder code and name, the office code and name,
 * and D_creditAccount.LINES rows of means of payment code and amount. initVisualControls takes the
 * row fields from the pool and places them 24 apart from 160. initFacets binds row i to MOP line i
 * + 1, so it has to run after the layout has filled mopFields.
 */
package un.accounts.creditAccount.client;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;

import un.accounts.creditAccount.C_creditAccount;
import un.accounts.creditAccount.D_creditAccount;
import un.adtcommons.client.visual.AWVisualTemplate;

/**
 * The Credit Account page: the account holder, the office and ten means of payment.
 */
public class VP_creditAccount extends AWVisualTemplate implements C_creditAccount {
	private static final long serialVersionUID = 1L;

	private transient ElfField Fld_HolCod = elfFieldPool.getElfField();
	private transient ElfField Fld_HolNam = elfFieldPool.getElfField();
	private transient ElfField Fcx_CustOffCod = elfFieldPool.getElfField();
	private transient ElfField Fld_CustOffNam = elfFieldPool.getElfField();
	/**
	 * Indexed by row, then by column: code, amount; null until initVisualControls fills them.
	 */
	private transient ElfField[][] mopFields = new ElfField[D_creditAccount.LINES][2];

	public VP_creditAccount() {
		super("asyacc", 920, 420);
		initVisualControlsI18n();
	}

	public void initVisualControls() {
		addTitleStripeAndFlag(0, 0, 920, 25, lng("Credit Account"));
		addTitledBorder(10, 40, 905, 70, "");
		add(20, 50, 150, 20, lng("Account Holder"));
		add(180, 50, 150, 20, lng("Name"));
		add(480, 50, 150, 20, lng("Customs Office"));
		add(20, 70, 150, 20, Fld_HolCod, lng("Account Holder Code"));
		add(180, 70, 280, 20, Fld_HolNam, lng("Account Holder Name"));
		add(480, 70, 70, 20, Fcx_CustOffCod, lng("Customs Office Code"));
		add(560, 70, 340, 20, Fld_CustOffNam, lng("Customs Office Name"));

		addTitledBorder(10, 120, 400, 290, lng("Means of Payment"));
		add(20, 140, 80, 20, lng("Code"));
		add(130, 140, 130, 20, lng("Amount"));
		for (int i = 0; i < D_creditAccount.LINES; i++) {
			mopFields[i][0] = elfFieldPool.getElfField();
			mopFields[i][1] = elfFieldPool.getElfField();
			add(20, 160 + i * 24, 100, 20, mopFields[i][0], lng("Means of Payment Code"));
			add(130, 160 + i * 24, 130, 20, mopFields[i][1], lng("Amount"));
		}
	}

	public void initFacets() {
		D_creditAccount doc = (D_creditAccount) getDocument();
		// The holder code and name are plain text from the CRE set; only the office and the
		// payment codes get history lists from reference tables.
		addFacetText(Fld_HolCod, ds("CRE").de("HOL"), "UX17");
		addFacetText(Fld_HolNam, ds("CRE").de(NAM), "AN35");
		addFacetHistorize(Fcx_CustOffCod, ds("IDE").de(COD), doc.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");
		addFacetText(Fld_CustOffNam, ds("IDE").de(NAM), "UN35");
		KNumberedSubDataSet mop = (KNumberedSubDataSet) ds(MOP);
		for (int i = 0; i < D_creditAccount.LINES; i++) {
			KNumberedSubDocument line = mop.at(i + 1);
			addFacetHistorize(mopFields[i][0], line.de(COD), doc.htModel("UN_MOP_TAB", 0), "MOP_CODNAM");
			addFacetNumeric(mopFields[i][1], line.de(AMT), "NMU");
		}
	}

	public void initRules() {
		// Only the office name is disabled on this page.
		Fld_CustOffNam.setEnabled(false);
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyacc", property);
	}
}
