/*
 * Lays out and binds the Cash Declaration In page. initVisualControls places the labels, the entry
 * fields and two scrolled tables. initFacets then binds the header fields to TRA, IDE and BAR, the
 * entry fields to the TMP.SAD and TMP.MOP elements, and the tables to the SAD and MOP line sets.
 * initRules disables three fields. Both tables are created on first use and shared by layout and
 * binding, and table() builds the column facets for either line set.
 */
package un.accounts.cashDeclIn.client;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTextField;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.DataField;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetBigDecimal;
import so.kernel.core.client.facets.VisualFacetJTextField;

import un.accounts.cashDeclIn.C_cashDeclIn;
import un.accounts.cashDeclIn.D_cashDeclIn;
import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.swing.VisualFacetJTableSDSImpl;
import un.adtcommons.client.visual.AWVisualTemplate;

/**
 * The Cash Declaration In page: who pays, the office, the declarations (typed or read from their
 * barcode) and the means of payment.
 */
public class VP_cashDeclIn extends AWVisualTemplate implements C_cashDeclIn {
	private static final long serialVersionUID = 1L;

	/**
	 * Header fields for the payer codes, name, address, office and barcode; they are placed in
	 * initVisualControls and bound in initFacets, so each keeps one pooled instance for both
	 * steps.
	 */
	private transient ElfField Fld_DecCod = elfFieldPool.getElfField();
	private transient ElfField Fld_CmpCod = elfFieldPool.getElfField();
	private transient ElfField Fld_Name = elfFieldPool.getElfField();
	private transient ElfField Ftx_Add = elfFieldPool.getElfField();
	private transient ElfField Fcx_CustOffCod = elfFieldPool.getElfField();
	private transient ElfField Fld_CustOffNam = elfFieldPool.getElfField();
	private transient ElfField Fld_Barcode = elfFieldPool.getElfField();

	/**
	 * Entry fields for one declaration, bound to TMP.SAD, then the add button and the table that
	 * lists the SAD lines.
	 */
	private transient ElfField Fcx_SadCuoCod = elfFieldPool.getElfField();
	private transient ElfField Fld_Year = elfFieldPool.getElfField();
	private transient ElfField Fld_Serial = elfFieldPool.getElfField();
	private transient ElfField Fld_Number = elfFieldPool.getElfField();
	private transient ElfField Fld_Model = elfFieldPool.getElfField();
	private transient ElfField Fld_Amount = elfFieldPool.getElfField();
	private transient ElfField sadAddButton = elfFieldPool.getElfField();
	/**
	 * Stays null until getSadTable first runs.
	 */
	private transient KTable sadTable;

	/**
	 * Entry fields for one means of payment, bound to TMP.MOP, then the add button and the table
	 * that lists the MOP lines.
	 */
	private transient ElfField Fld_MopCode = elfFieldPool.getElfField();
	private transient ElfField Fld_MopBank = elfFieldPool.getElfField();
	private transient ElfField Fld_MopReference = elfFieldPool.getElfField();
	private transient ElfField Fld_MopAmount = elfFieldPool.getElfField();
	private transient ElfField mopAddButton = elfFieldPool.getElfField();
	private transient KTable mopTable;

	public VP_cashDeclIn() {
		// The 920 by 640 size holds the layout below: the last bordered box starts at 440 and is
		// 190 high, so it ends at 630.
		super("asyacc", 920, 640);
		initVisualControlsI18n();
	}

	public void initVisualControls() {
		addTitleStripeAndFlag(0, 0, 920, 25, lng("Cash Declaration In"));
		addTitledBorder(10, 40, 905, 170, "");
		add(20, 50, 150, 20, lng("Declarant Code"));
		add(240, 50, 150, 20, lng("Company Code"));
		add(480, 50, 150, 20, lng("Customs Office"));
		add(20, 90, 150, 20, lng("Name and Address"));
		add(480, 130, 150, 20, lng("Declaration Barcode"));
		add(20, 70, 155, 20, Fld_DecCod, lng("Declarant Code"));
		add(240, 70, 155, 20, Fld_CmpCod, lng("Company Code"));
		add(480, 70, 70, 20, Fcx_CustOffCod, lng("Customs Office Code"));
		add(560, 70, 340, 20, Fld_CustOffNam, lng("Customs Office Name"));
		add(20, 110, 375, 20, Fld_Name, lng("Name"));
		add(20, 130, 375, 70, Ftx_Add, lng("Address"));
		add(480, 150, 250, 20, Fld_Barcode, lng("Declaration Barcode"));

		addTitledBorder(10, 220, 905, 210, lng("Declarations"));
		add(20, 240, 220, 20, lng("Assessment Reference"));
		add(340, 240, 60, 20, lng("Model"));
		add(420, 240, 130, 20, lng("Assessed Amount"));
		add(20, 260, 70, 20, Fcx_SadCuoCod, lng("Declaration Customs Office"));
		add(100, 260, 50, 20, Fld_Year, lng("Assessment Reference Year"));
		add(160, 260, 20, 20, Fld_Serial, lng("Assessment Reference Serial"));
		add(190, 260, 130, 20, Fld_Number, lng("Assessment Reference Number"));
		add(340, 260, 60, 20, Fld_Model, lng("Model"));
		add(420, 260, 130, 20, Fld_Amount, lng("Amount"));
		add(560, 255, 30, 30, sadAddButton, lng("Add Declaration"));
		// getSadTable returns the same table instance that initFacets binds, so this scroll pane
		// shows the bound rows.
		add(20, 290, 850, 130, new JScrollPane(getSadTable()));

		addTitledBorder(10, 440, 905, 190, lng("Means of Payment"));
		add(20, 460, 50, 20, lng("Code"));
		add(110, 460, 150, 20, lng("Bank Code"));
		add(280, 460, 150, 20, lng("Reference"));
		add(460, 460, 150, 20, lng("Amount"));
		add(20, 480, 80, 20, Fld_MopCode, lng("Means of Payment Code"));
		add(110, 480, 160, 20, Fld_MopBank, lng("Bank Code"));
		add(280, 480, 160, 20, Fld_MopReference, lng("Means of Payment Reference"));
		add(460, 480, 130, 20, Fld_MopAmount, lng("Amount"));
		add(600, 475, 30, 30, mopAddButton, lng("Add Mean of Payment"));
		add(20, 510, 850, 110, new JScrollPane(getMopTable()));
	}

	public void initFacets() {
		D_cashDeclIn doc = (D_cashDeclIn) getDocument();
		addFacetText(Fld_DecCod, ds("TRA").ds("DEC").de("COD"), "UX17");
		addFacetText(Fld_CmpCod, ds("TRA").ds("CMP").de("COD"), "UX17");
		addFacetText(Fld_Name, ds("TRA").de("NAM"), "AN35");
		addFacetMemo(Ftx_Add, ds("TRA").de("ADD"), "X110*3*35");
		// The office code gets a history list from UN_CUO_TAB; the name field beside it shows
		// IDE.NAM, which the document fills from the same table when the code is verified.
		addFacetHistorize(Fcx_CustOffCod, ds("IDE").de("COD"), doc.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");
		addFacetText(Fld_CustOffNam, ds("IDE").de("NAM"), "UN35");
		addFacetText(Fld_Barcode, de("BAR"), "X35");

		// The declaration office uses the same office table as the header, but writes to
		// TMP.SAD.CUO.COD.
		addFacetHistorize(Fcx_SadCuoCod, ds("TMP").ds("SAD").ds("CUO").de("COD"), doc.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");
		addFacetText(Fld_Year, ds("TMP").ds("SAD").ds("ASS").de("YEA"), "N4");
		addFacetText(Fld_Serial, ds("TMP").ds("SAD").ds("ASS").de("SER"), "UN1");
		addFacetText(Fld_Number, ds("TMP").ds("SAD").ds("ASS").de("NBR"), "N9");
		addFacetText(Fld_Model, ds("TMP").ds("SAD").de("MOD"), "UN4");
		addFacetNumeric(Fld_Amount, ds("TMP").ds("SAD").de("AMT"), "NMU");
		addFacetButton(sadAddButton, "New", 1524);
		// Columns 0 and 2 are composite: table() joins DEC.YEA with DEC.REF, and ASS.YEA with
		// ASS.SER and ASS.NBR, so five headers cover eight line elements, plus AMT.
		table(getSadTable(), "SAD", new String[] {lng("Declarant Reference"), lng("Office"),
				lng("Assessment Reference"), lng("Model"), lng("Assessed Amount")},
				new String[] {"DEC.YEA", "CUO.COD", "ASS.YEA", "MOD", "AMT"});

		addFacetHistorize(Fld_MopCode, ds("TMP").ds("MOP").de("COD"), doc.htModel("UN_MOP_TAB", 0), "MOP_CODNAM");
		addFacetHistorize(Fld_MopBank, ds("TMP").ds("MOP").de("BNK"), doc.htModel("UN_BNK_TAB", 0), "BNK_CODNAM");
		addFacetText(Fld_MopReference, ds("TMP").ds("MOP").de("REF"), "AN17");
		addFacetNumeric(Fld_MopAmount, ds("TMP").ds("MOP").de("AMT"), "NMU");
		addFacetButton(mopAddButton, "New", 1025);
		// AMT comes last here as well, because table() always turns the last column into the
		// numeric one.
		table(getMopTable(), "MOP", new String[] {lng("Code"), lng("Bank Code"), lng("Reference"), lng("Amount")},
				new String[] {"COD", "BNK", "REF", "AMT"});
	}

	/** A table of the lines, its last column an amount. */
	private void table(KTable table, String lines, String[] columnNames, String[] dataNames) {
		// One facet per data name, all backed by the line set. The loop stops one short, so the
		// last slot gets a BigDecimal facet: for SAD, slots 0 to 3 are text and slot 4 is numeric.
		// dataNames needs at least one name, or the last index is -1.
		VisualFacet<?>[] facets = new VisualFacet<?>[dataNames.length];
		for (int i = 0; i < facets.length - 1; i++) {
			facets[i] = new VisualFacetJTextField(ds(lines), new JTextField());
		}
		facets[facets.length - 1] = new VisualFacetBigDecimal(ds(lines), new JTextField());
		Map<Integer, String> numericFormats = new HashMap<>();
		// The format map is keyed by column index: 4 for SAD's five columns, 3 for MOP's four.
		numericFormats.put(dataNames.length - 1, "NMU");
		Map<Integer, List<String>> mixedFacets = new HashMap<>();
		// Only the SAD table has columns that show several elements; for MOP the map stays empty.
		if ("SAD".equals(lines)) {
			mixedFacets.put(0, Arrays.asList("DEC.YEA", "DEC.REF"));
			mixedFacets.put(2, Arrays.asList("ASS.YEA", "ASS.SER", "ASS.NBR"));
		}
		addVisualFacet(new VisualFacetJTableSDSImpl(new DataField(lines, ds(lines)), table, columnNames, dataNames, facets,
				false, false, numericFormats, null, null, mixedFacets));
	}

	public void initRules() {
		// The office name is filled by the document lookup on IDE.COD; it is disabled together
		// with the model and the assessed amount, so these three can only be set by code.
		Fld_CustOffNam.setEnabled(false);
		Fld_Model.setEnabled(false);
		Fld_Amount.setEnabled(false);
	}

	public KTable getSadTable() {
		// Created on the first call and reused afterwards, so initVisualControls and initFacets
		// get the same table whichever of them runs first.
		if (sadTable == null) {
			sadTable = new KTable(getDefaultJLabelFont(), 20, false);
		}
		return sadTable;
	}

	public KTable getMopTable() {
		// Same lazy creation as the declarations table, for the means of payment.
		if (mopTable == null) {
			mopTable = new KTable(getDefaultJLabelFont(), 20, false);
		}
		return mopTable;
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyacc", property);
	}
}
