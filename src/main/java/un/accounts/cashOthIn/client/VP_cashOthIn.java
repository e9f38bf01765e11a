/*
 * Lays out and binds the Cash Other In page: a header with the company, the office and the foreign
 * currency flag, then two fixed grids of D_cashOthIn.LINES rows, three fields for each other
 * transaction and two for each means of payment. initVisualControls takes the grid fields from the
 * pool and places them. initFacets binds grid row i to line i + 1 of OTH and MOP, so it has to run
 * after the layout has filled the arrays.
 */
package un.accounts.cashOthIn.client;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;

import un.accounts.cashOthIn.C_cashOthIn;
import un.accounts.cashOthIn.D_cashOthIn;
import un.adtcommons.client.visual.AWVisualTemplate;

/**
 * The Cash Other In page: the company, the office, the foreign currency mode, ten other transactions and
 * ten means of payment.
 */
public class VP_cashOthIn extends AWVisualTemplate implements C_cashOthIn {
	private static final long serialVersionUID = 1L;

	private transient ElfField Fld_CmpCod = elfFieldPool.getElfField();
	private transient ElfField Fld_Name = elfFieldPool.getElfField();
	private transient ElfField Fcx_CustOffCod = elfFieldPool.getElfField();
	private transient ElfField Fld_CustOffNam = elfFieldPool.getElfField();
	private transient ElfField Fld_Fcy = elfFieldPool.getElfField();
	/**
	 * Indexed by row, then by column: code, reference, amount; every slot stays null until
	 * initVisualControls fills it.
	 */
	private transient ElfField[][] othFields = new ElfField[D_cashOthIn.LINES][3];
	/**
	 * Indexed by row, then by column: code, amount.
	 */
	private transient ElfField[][] mopFields = new ElfField[D_cashOthIn.LINES][2];

	public VP_cashOthIn() {
		super("asyacc", 920, 420);
		initVisualControlsI18n();
	}

	public void initVisualControls() {
		addTitleStripeAndFlag(0, 0, 920, 25, lng("Cash Other In"));
		addTitledBorder(10, 40, 905, 70, "");
		add(20, 50, 150, 20, lng("Company Code"));
		add(180, 50, 150, 20, lng("Name"));
		add(480, 50, 150, 20, lng("Customs Office"));
		add(780, 50, 130, 20, lng("Foreign Currency"));
		add(20, 70, 150, 20, Fld_CmpCod, lng("Company Code"));
		add(180, 70, 280, 20, Fld_Name, lng("Name"));
		add(480, 70, 70, 20, Fcx_CustOffCod, lng("Customs Office Code"));
		add(560, 70, 200, 20, Fld_CustOffNam, lng("Customs Office Name"));
		add(780, 70, 130, 20, Fld_Fcy, lng("Foreign Currency"));

		addTitledBorder(10, 120, 560, 290, lng("Other Transactions"));
		add(20, 140, 80, 20, lng("Code"));
		add(110, 140, 300, 20, lng("Reference"));
		add(420, 140, 130, 20, lng("Amount"));
		addTitledBorder(580, 120, 335, 290, lng("Means of Payment"));
		add(590, 140, 80, 20, lng("Code"));
		add(700, 140, 130, 20, lng("Amount"));
		for (int i = 0; i < D_cashOthIn.LINES; i++) {
			// Rows are 24 apart from 160, so row 0 sits at 160 and row 9 at 376, ending at 396,
			// inside the boxes that end at 410.
			int y = 160 + i * 24;
			for (int j = 0; j < 3; j++) {
				othFields[i][j] = elfFieldPool.getElfField();
			}
			mopFields[i][0] = elfFieldPool.getElfField();
			mopFields[i][1] = elfFieldPool.getElfField();
			add(20, y, 80, 20, othFields[i][0], lng("Transaction code"));
			add(110, y, 300, 20, othFields[i][1], lng("Remarks"));
			add(420, y, 130, 20, othFields[i][2], lng("Amount"));
			add(590, y, 100, 20, mopFields[i][0], lng("Means of Payment Code"));
			add(700, y, 130, 20, mopFields[i][1], lng("Amount"));
		}
	}

	public void initFacets() {
		D_cashOthIn doc = (D_cashOthIn) getDocument();
		addFacetText(Fld_CmpCod, ds("TRA").ds("CMP").de("COD"), "UX17");
		addFacetText(Fld_Name, ds("TRA").de("NAM"), "AN35");
		addFacetHistorize(Fcx_CustOffCod, ds("IDE").de("COD"), doc.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");
		addFacetText(Fld_CustOffNam, ds("IDE").de("NAM"), "UN35");
		addFacetCheckBox(Fld_Fcy, de("FCY"));
		KNumberedSubDataSet oth = (KNumberedSubDataSet) ds("OTH");
		KNumberedSubDataSet mop = (KNumberedSubDataSet) ds("MOP");
		for (int i = 0; i < D_cashOthIn.LINES; i++) {
			KNumberedSubDocument line = oth.at(i + 1);
			addFacetHistorize(othFields[i][0], line.de("COD"), doc.htModel("UN_ATI_TAB", 0), "ATI_CODNAM");
			addFacetText(othFields[i][1], line.de("REF"), "X35");
			addFacetNumeric(othFields[i][2], line.de("AMT"), "NMU");
			line = mop.at(i + 1);
			addFacetHistorize(mopFields[i][0], line.de("COD"), doc.htModel("UN_MOP_TAB", 0), "MOP_CODNAM");
			addFacetNumeric(mopFields[i][1], line.de("AMT"), "NMU");
		}
	}

	public void initRules() {
		Fld_CustOffNam.setEnabled(false);
		// The foreign currency flag is disabled; D_cashOthIn sets FCY from the source of event
		// 1079.
		Fld_Fcy.setEnabled(false);
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyacc", property);
	}
}
