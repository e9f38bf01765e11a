/*
 * Builds the payment order form: it lays out fields, labels and tables, binds them to the
 * document's data elements and applies editing rules that depend on the started operation.
 * initVisualControls places every widget at absolute coordinates, stacking the sections from
 * offsets derived from the spacing constants. initFacets binds those same widgets to data paths:
 * entry rows under TMP and the listed rows under SAD, OTH, MOP and TAX. initRules then disables
 * display-only fields and attaches row mouse listeners for New, Modify or Pay only. The tables
 * come from lazy getters that all three methods share, so each method works on the same instances;
 * jumpFocusOn and modify serve the add buttons and the status column.
 */
package un.accounts.paymentorder.client;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.AbstractOperation;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetBigDecimal;
import so.kernel.core.client.facets.VisualFacetJComboBox;
import so.kernel.core.client.facets.VisualFacetJTextField;
import so.swing.KComboBox;
import so.swing.KPasswordField;
import so.util.TableMap;

import un.accounts.paymentorder.C_PaymentOrder;
import un.accounts.paymentorder.client.rules.MouseAdapterHelper;
import un.adtcommons.client.swing.DefaultTableCellRenderer;
import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.swing.RendererModifier;
import un.adtcommons.client.swing.VisualFacetJTableSDSImpl;
import un.adtcommons.client.swing.models.RestrictComboBoxModelMultipleDataFactory;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.globalConfig.util.GlobalConfigUtilities;
import un.kernel.client.FormatDictionary;
import un.kernel.core.KDocument;

/**
 * Extends AWVisualTemplate for its layout and binding helpers and acts as its own
 * RendererModifier, so the status column of the declarations table can show names instead of
 * numeric ids.
 */
public class VP_PaymentOrder extends AWVisualTemplate implements RendererModifier {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Vertical spacing for stacking the sections: each section's top is the previous top plus that
	 * section's content height, PADDING, BOTTOM_PADDING and VERTICAL_BORDER_SPACE, so changing one
	 * constant shifts every section below it.
	 */
	private static int VERTICAL_BORDER_SPACE = 20;
	private static int PADDING = 20;
	private static int BOTTOM_PADDING = 10;
	
	/**
	 * These combo boxes sit at the same spot as Fld_DecCod and Fld_CmpCod; initFacets binds one
	 * widget of each pair and hides the other, so only one is visible.
	 */
	private transient KComboBox Fcx_DecCodBox = new KComboBox();
	private transient KComboBox Fcx_CmpCodBox = new KComboBox();
	
	/**
	 * Pooled form fields. Each one is placed in initVisualControls and bound to a data element in
	 * initFacets, so a new field needs both steps to show and hold data.
	 */
	private transient ElfField Fld_DecCod = elfFieldPool.getElfField();
	private transient ElfField Fld_CmpCod = elfFieldPool.getElfField();
	private transient ElfField Fld_Name = elfFieldPool.getElfField();
	private transient ElfField Ftx_Add = elfFieldPool.getElfField();

	private transient ElfField Fcx_CustOffCod = elfFieldPool.getElfField();
	private transient ElfField Fld_CustOffNam = elfFieldPool.getElfField();
	private transient ElfField Fld_RcptYear = elfFieldPool.getElfField();
	private transient ElfField Fld_RcptSer = elfFieldPool.getElfField();
	private transient ElfField Fld_RcptNber = elfFieldPool.getElfField();
	private transient ElfField Fld_RcptDate = elfFieldPool.getElfField();
	private transient ElfField Fld_UserRefDat = elfFieldPool.getElfField();
	private transient ElfField Fld_UserRef = elfFieldPool.getElfField();
	
	private transient ElfField Fld_DeclarantYear = elfFieldPool.getElfField();
	private transient ElfField Fld_DeclarantReference = elfFieldPool.getElfField();

	private transient ElfField Fld_Year = elfFieldPool.getElfField();
	private transient ElfField Fld_Serial = elfFieldPool.getElfField();
	private transient ElfField Fld_Number = elfFieldPool.getElfField();
	private transient ElfField Fld_Model = elfFieldPool.getElfField();
	private transient ElfField Fld_Amount = elfFieldPool.getElfField();
	private transient ElfField Fcx_SadCuoCod = elfFieldPool.getElfField();

	
	private transient ElfField Fld_TotDec = elfFieldPool.getElfField();
	
	private transient ElfField Fld_TaxCode = elfFieldPool.getElfField();
	private transient ElfField Fld_TaxName = elfFieldPool.getElfField();
	private transient ElfField Fld_TaxReference = elfFieldPool.getElfField();
	private transient ElfField Fld_TaxAmount = elfFieldPool.getElfField();
	private transient ElfField Fld_TotTax = elfFieldPool.getElfField();

	private transient ElfField Fld_MopCode = elfFieldPool.getElfField();
	private transient ElfField Fld_MopName = elfFieldPool.getElfField();
	private transient ElfField Fld_MopReference = elfFieldPool.getElfField();
	private transient ElfField Fld_MopBank = elfFieldPool.getElfField();
	private transient ElfField Fld_MopAmount = elfFieldPool.getElfField();

	
	private transient ElfField Fld_TotAmtMop = elfFieldPool.getElfField();
	private transient ElfField Fld_FCYCurCode = elfFieldPool.getElfField();
	private transient ElfField Fld_FCYCurRate = elfFieldPool.getElfField();
	private transient ElfField Fld_FCYCurName = elfFieldPool.getElfField();
	private transient ElfField Fld_FCYAmt = elfFieldPool.getElfField();
	private transient ElfField Fld_CshTenMop = elfFieldPool.getElfField();
	private transient ElfField Fld_CshChgMop = elfFieldPool.getElfField();


	/**
	 * The list tables are created lazily by their getters, which both the layout and the binding
	 * code call, so the instance that is laid out is also the one that is bound.
	 */
	private transient JTable mopTable;
	private transient ElfField mopAddButton = elfFieldPool.getElfField();
	

	private transient JTable othTable;
	private transient ElfField othAddButton = elfFieldPool.getElfField();
	
	private transient KTable sadTable;
	private transient ElfField sadAddButton = elfFieldPool.getElfField();
	
	private transient KTable tableTax;
	
	/**
	 * Fld_flg_sad is built directly rather than taken from the pool, and it is bound as the
	 * checkbox for paying with the prepayment account.
	 */
	private transient ElfField Fld_flg_sad = new ElfField();
	private transient ElfField Fld_flg_oth = new ElfField();
	
	private transient ElfField Fld_AccCode = elfFieldPool.getElfField();
	/**
	 * The PIN uses a KPasswordField instead of a pooled field and is bound with addFacetPassword
	 * to PREPAID.TMP.
	 */
	private transient KPasswordField Fld_AccPin = new KPasswordField();
	private transient ElfField Fld_AmtSad = elfFieldPool.getElfField();
	private transient ElfField Fld_AmtOth = elfFieldPool.getElfField();
	private transient ElfField Fld_AmtTot = elfFieldPool.getElfField();
	private transient ElfField Fld_AmtPaid = elfFieldPool.getElfField();
	
	public VP_PaymentOrder() {
		
		super("asyacc", 920, 1100);
		initVisualControlsI18n();
	}
	
	/**
	 * Places each section top to bottom at absolute coordinates. With the constants above, the
	 * section tops are: header 45, declarations 245, other taxes 515, means of payment 795 (its
	 * border drawn at 785), prepayment and totals 985, foreign currency 1095 (border at 1115) and
	 * amount by tax 1165.
	 */
	public void initVisualControls() {
		/***************************
		 * Reference type used for declarations
		 **************************/
		String bySadReferenceStr = GlobalConfigUtilities.getProperty("Client.AW.DecStd.TaricSup");
		// A missing property is treated as empty so the trim below cannot fail. Only "Y" after
		// trimming selects the registration wording; any other value gives the assessment wording.
		if (bySadReferenceStr == null) {
				bySadReferenceStr = "";
		}
		/***************************
		 * Payment Order details start
		 * from here
		 **************************/
		
		addTitleStripeAndFlag(0, 0, 920, 25, lng("Payment Order"));
		// Top of the header block; both columns are placed relative to it, the labels at +20 and
		// their fields 20 px lower.
		int generalTitleLocation = 45;
		// The border is 150 + PADDING + BOTTOM_PADDING = 180 high and frames only the right
		// column, from x 470 to 915.
		addTitledBorder(470, generalTitleLocation, 445, 150+PADDING+BOTTOM_PADDING, "");
		/***************************
		 * Labels - Can be tabularised
		 **************************/
		add( 20, generalTitleLocation + PADDING, 150, 20, lng("Declarant Code"));//DECLARANT CODE
		add(240, generalTitleLocation + PADDING, 150, 20, lng("Company Code")); //AGENT CODE
		add( 20, generalTitleLocation + PADDING + 40, 150, 20, lng("Name and Address")); //DECLARANT NAME AND ADDRESS
		/********
		 * COLUMN 2
		 ********/
		add(480, generalTitleLocation + PADDING, 150,  20, lng("Payment Order Number")); //PAY ORDER NO
		add(480, generalTitleLocation + PADDING + 40, 150,  20, lng("Customs Office")); //CUSTOMS OFFICE
		add(480, generalTitleLocation + PADDING + 80, 200,  20, lng("Receipt Identification")); //RECEIPT IDENTIFICATION
		add(800, generalTitleLocation + PADDING + 80, 50,  20, lng("Date")); //RECIEPT DATE
		add(550, generalTitleLocation + PADDING + 130, 150,  20, lng("Amount Collected:"));
		
		
		/***************************
		 * Text Fields / Combo Boxes
		 **************************/
		
		/* DEC CODE */
		add(20, generalTitleLocation + PADDING + 20, 155, 20, Fld_DecCod, lng("Declarant Code"));
		// The combo box is placed exactly over Fld_DecCod. initFacets hides whichever of the two
		// is not bound.
		add(20, generalTitleLocation + PADDING + 20, 155, 20, Fcx_DecCodBox, lng("Declarant Code"));
		/* AGENT CODE*/
		add(240, generalTitleLocation + PADDING + 20, 155, 20, Fcx_CmpCodBox, lng("Company Code"));
		// Same overlap for the company code: the combo box and Fld_CmpCod share one spot, and only
		// one stays visible after binding.
		add(240, generalTitleLocation + PADDING + 20, 155, 20, Fld_CmpCod, lng("Company Code"));
		/* DEC NAME */
		add( 20, generalTitleLocation + PADDING + 60, 375, 20, Fld_Name, lng("Name"));
		add( 20, generalTitleLocation + PADDING + 80, 375, 80, Ftx_Add, lng("Address"));

		/********
		 * COLUMN 2
		 ********/
		add(480, generalTitleLocation + PADDING + 20, 60, 20, Fld_UserRefDat, lng("Reference Date"));
		add(560, generalTitleLocation + PADDING + 20, 160, 20, Fld_UserRef, lng("Reference Number"));
		/* CUSTOMS OFFICE*/
		add(480, generalTitleLocation + PADDING + 60, 60, 20, Fcx_CustOffCod, lng("Customs Office Code"));
		add(560, generalTitleLocation + PADDING + 60, 340, 20, Fld_CustOffNam, lng("Customs Office Name"));
		/* RECEIPT INDENTIFICATION */
		add(480, generalTitleLocation + PADDING + 100, 60, 20, Fld_RcptYear, lng("Receipt Year"));
		add(560, generalTitleLocation + PADDING + 100, 20, 20, Fld_RcptSer, lng("Receipt Serial"));
		add(600, generalTitleLocation + PADDING + 100, 160, 20, Fld_RcptNber, lng("Receipt Number"));
		/* RECIEPT DATE */
		add(800, generalTitleLocation + PADDING + 100, 100, 20, Fld_RcptDate, lng("Receipt Date"));
		/* Amount paid */
		add(740, generalTitleLocation + PADDING + 130, 160, 20, Fld_AmtPaid, lng("Amount Collected"));
		
		
		/************************
		 * Payment Order details end
		 ***********************/
		/************************
		 * Declaration section start
		 ***********************/
		/************************
		 * Declaration Title 
		 ***********************/	
		int decTitleLocation = generalTitleLocation + PADDING + 150 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;
		// decTitleLocation is 45 + 20 + 150 + 10 + 20 = 245. The 230-high border holds the entry
		// row at +40, the table at +70 and the total row at +240.
		addTitledBorder(10, decTitleLocation, 905, 200 + PADDING + BOTTOM_PADDING, lng("Declarations"));
		
		/********************************
		 * LABELS
		 ********************************/
		add( 20, decTitleLocation + PADDING, 180, 20, lng("Declarant Reference"));
		
		// The reference heading must match the tooltips of Fld_Year, Fld_Serial and Fld_Number
		// below and the column heading built in initFacets, which reads the same property
		// separately.
		if ("Y".equals(bySadReferenceStr.trim())) {
			add(320, decTitleLocation + PADDING, 220, 20, lng("Registration Reference"));
		} else {
			add(320, decTitleLocation + PADDING, 220, 20, lng("Assessment Reference"));
		}
		
		add(630, decTitleLocation + PADDING, 60,  20, lng("Model"));
		add(740, decTitleLocation + PADDING, 130,  20, lng("Assessed Amount"));
		
		/********************************
		 * Data Entry boxes/Text Fields
		 ********************************/
		
		//FIELDS
		add( 20, decTitleLocation + PADDING + 20, 50 , 20, Fld_DeclarantYear, lng("Declarant Reference Year"));
		add( 80, decTitleLocation + PADDING + 20, 220 , 20, Fld_DeclarantReference, lng("Declarant Reference Number"));
		add(320, decTitleLocation + PADDING + 20, 55 , 20, Fcx_SadCuoCod, lng("Declaration Customs Office"));
		// The total label is added here, ahead of its field, which is placed after the table on
		// the same +240 row.
		add(460, decTitleLocation + PADDING + 220, 225, 20, lng("Total Amount for Declarations:"));

		if ("Y".equals(bySadReferenceStr.trim())) {
			// The two branches differ only in tooltip wording and in the width of Fld_Number,
			// which is 100 for registration and 160 for assessment.
			add(380, decTitleLocation + PADDING + 20, 50 , 20, Fld_Year, lng("Registration Reference Year"));
			add(440, decTitleLocation + PADDING + 20, 20 , 20, Fld_Serial, lng("Registration Reference Serial"));
			add(470, decTitleLocation + PADDING + 20, 100, 20, Fld_Number, lng("Registration Reference Number"));
		} else {
			add(380, decTitleLocation + PADDING + 20, 50 , 20, Fld_Year, lng("Assessment Reference Year"));
			add(440, decTitleLocation + PADDING + 20, 20 , 20, Fld_Serial, lng("Assessment Reference Serial")); 
			add(470, decTitleLocation + PADDING + 20, 160, 20, Fld_Number, lng("Assessment Reference Number"));
		}
		
		add(630, decTitleLocation + PADDING + 20, 60 ,  20, Fld_Model, lng("Model"));
		add(740, decTitleLocation + PADDING + 20, 130,  20, Fld_Amount, lng("Amount"));

		//BUTTON
		add(880, decTitleLocation + PADDING + 20, 30,  30, sadAddButton, lng("Add Declaration"));

		//TABLE
        JScrollPane jp = new JScrollPane(getSadTable());
        // A non-opaque scroll pane and viewport let the panel background show around and behind
        // the table rows.
        jp.setOpaque(false);
        jp.getViewport().setOpaque(false);
		// The 850 x 150 table area starts 30 px below the entry row and ends 20 px above the total
		// row.
		add(20, decTitleLocation + PADDING + 50, 850, 150, jp);
		
		//TOTAL
		add(740, decTitleLocation + PADDING + 220, 130,  20, Fld_TotDec, lng("Total for Declarations"));

		/************************
		 * Declaration section end
		 ***********************/
		
		/************************
		 * Other Duties/Fees/Taxes
		 * START
		 ***********************/
		/************************
		 * OthTaxes Title 
		 ***********************/
		int othTitleLocation = decTitleLocation + PADDING + 220 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;
		// othTitleLocation is 245 + 20 + 220 + 10 + 20 = 515. The declarations border ends at 475,
		// which leaves a 40 px gap.
		addTitledBorder(10, othTitleLocation, 905, 200 + PADDING + BOTTOM_PADDING, lng("Other Duties, Fees and Taxes"));
		
		/********************************
		 * LABELS
		 ********************************/
		
		add(20 , othTitleLocation + PADDING, 50,  20, lng("Code"));
		add(80 , othTitleLocation + PADDING, 150, 20, lng("Description"));
		add(340, othTitleLocation + PADDING, 150,  20, lng("Reference"));
		add(740, othTitleLocation + PADDING, 100,  20, lng("Amount"));
		add(460, othTitleLocation + PADDING + 220, 250,  20, lng("Total Amount for other Transactions:"));
		
		/********************************
		 * Data Entry boxes/Text Fields
		 ********************************/
		add( 20, othTitleLocation + PADDING + 20, 50, 20, Fld_TaxCode, lng("Transaction code"));
		add( 80, othTitleLocation + PADDING + 20, 220, 20, Fld_TaxName, lng("Transaction description"));
		add(340, othTitleLocation + PADDING + 20, 360, 20, Fld_TaxReference, lng("Transaction reference"));
		add(740, othTitleLocation + PADDING + 20, 130, 20, Fld_TaxAmount, lng("Amount"));
		
		// initFacets binds this add button with id 1028, which jumpFocusOn maps to Fld_TaxCode.
		add(880, othTitleLocation + PADDING + 20, 30,  30, othAddButton, lng("Add Transaction"));
        
		//TABLE
        jp = new JScrollPane(getOthTable());
        // jp is reused for each table's scroll pane; each pane is added before jp is reassigned,
        // so reusing the variable is harmless.
        jp.setOpaque(false);
        jp.getViewport().setOpaque(false);
		add(20, othTitleLocation + PADDING + 50, 850, 150, jp);
		
		//TOTAL
		add(740, othTitleLocation + PADDING + 220, 130,  20, Fld_TotTax, lng("Total for transactions"));
		
		/************************
		 * Other Duties/Fees/Taxes
		 * END
		 ***********************/
		
		/************************
		 * Means of Payment
		 * START 
		 ********************************/
		/************************
		 * Means of Payment Title 
		 ***********************/
		int meaTitleLocation = othTitleLocation + PADDING + 230 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;
		// This offset uses 230 where the earlier sections use 220: 515 + 20 + 230 + 10 + 20 = 795.
		// The border and labels are then drawn 10 px higher, at 785 and 805, with fields at 825
		// and a 110-high table at 855.
		addTitledBorder(10, meaTitleLocation - 10, 905, 160 + PADDING + BOTTOM_PADDING, lng("Means of Payment"));
		
		/********************************
		 * LABELS
		 ********************************/
		add( 20, meaTitleLocation + PADDING - 10 ,  50,  20, lng("Code"));
		add( 70, meaTitleLocation + PADDING - 10 , 150,  20, lng("Description"));
		add(340, meaTitleLocation + PADDING - 10 , 150,  20, lng("Reference"));
		add(540, meaTitleLocation + PADDING - 10 , 150,  20, lng("Bank Code"));
		add(760, meaTitleLocation + PADDING - 10, 150, 20, lng("Amount"));
		
		/********************************
		 * Data Entry boxes/Text Fields
		 ********************************/
		
		add( 20, meaTitleLocation + PADDING + 10,  40, 20, Fld_MopCode, lng("Means of Payment Code"));
		add( 70, meaTitleLocation + PADDING + 10, 230, 20, Fld_MopName, lng("Means of Payment Description"));
		add(340, meaTitleLocation + PADDING + 10, 160, 20, Fld_MopReference, lng("Means of Payment Reference"));
		add(540, meaTitleLocation + PADDING + 10, 160, 20, Fld_MopBank, lng("Bank Code"));
		add(730, meaTitleLocation + PADDING + 10, 140, 20, Fld_MopAmount, lng("Amount"));
		
		// initFacets binds this add button with id 1025, which jumpFocusOn maps to Fld_MopCode.
		add(880, meaTitleLocation + PADDING + 10, 25,  25, mopAddButton, lng("Add Mean of Payment"));
        
		//TABLE
        jp = new JScrollPane(getMopTable());
        jp.setOpaque(false);
        jp.getViewport().setOpaque(false);
		add(20, meaTitleLocation + PADDING + 40, 850, 110, jp);
		
		/********************************
		 * PREPAID
		 ********************************/
		int meaInnerLocation = meaTitleLocation + PADDING + 160 + BOTTOM_PADDING;
		// meaInnerLocation is 795 + 20 + 160 + 10 = 985, just below the table, which ends at 965.
		// The prepayment block on the left and the totals block on the right share this top.
		addTitledBorder(10, meaInnerLocation, 420, 90 + PADDING + BOTTOM_PADDING, lng("Prepayment account"));
		
		add( 40, meaInnerLocation + PADDING, 100, 20, lng("Reference"));
				add(110, meaInnerLocation + PADDING, 100, 20, Fld_AccCode, lng("Account reference"));
		add(230, meaInnerLocation + PADDING,  80, 20, lng("PIN"));
				add(300, meaInnerLocation + PADDING, 100, 20, Fld_AccPin, lng("Account PIN"));
		add( 20, meaInnerLocation + PADDING + 25, 160, 20, lng("Total for declarations"));
				// The checkbox is placed at x 20, just left of the "Reference" label at x 40 on
				// the same row.
				add( 20, meaInnerLocation + PADDING     ,  20, 20, Fld_flg_sad, lng("Pay with prepayment account"));
				add(300, meaInnerLocation + PADDING + 25, 100, 20, Fld_AmtSad, lng("Total to be charged for declarations"));
		add( 20, meaInnerLocation + PADDING + 50, 160, 20, lng("Total for other payments"));
				add(300, meaInnerLocation + PADDING + 50, 100, 20, Fld_AmtOth, lng("Total to be charged for other payments"));
		add( 20, meaInnerLocation + PADDING + 75, 200, 20, lng("Total amount to be charged"));
				add(300, meaInnerLocation + PADDING + 75, 100, 20, Fld_AmtTot, lng("Total amount to be charged"));

		
		/*************************
		 * Amounts
		 *************************/
		addTitledBorder(450, meaInnerLocation + 10, 465, 80 + PADDING + BOTTOM_PADDING, "");
		// The right-hand totals block has tendered, change and collected rows 25 px apart, inside
		// a border that starts 10 px lower at 995.
		add(460, meaInnerLocation + PADDING     , 180,  20, lng("Total Amount Tendered:"));
		add(460, meaInnerLocation + PADDING + 25, 180,  20, lng("Change in Cash:"));
		add(460, meaInnerLocation + PADDING + 50, 180,  20, lng("Total Amount Collected:"));
		
		
		add(740, meaInnerLocation + PADDING     , 130,  20, Fld_CshTenMop, lng("Total Amount Tendered"));
		add(740, meaInnerLocation + PADDING + 25, 130,  20, Fld_CshChgMop, lng("Change in Cash"));
		add(740, meaInnerLocation + PADDING + 50, 130,  20, Fld_TotAmtMop, lng("Total Amount Collected"));
		
		/************************
		 * Means of Payment
		 * END 
		 ********************************/

		/************************
		 * Foreign Currency
		 * START 
		 ********************************/
		int currencyTitleLocation = meaInnerLocation + PADDING + 60 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;
		// currencyTitleLocation is 985 + 20 + 60 + 10 + 20 = 1095. The border and field row are
		// shifted a further 20 px, to 1115 and 1135.
		addTitledBorder(10, currencyTitleLocation + 20, 905, 20+PADDING+BOTTOM_PADDING, lng("Foreign Currency Computation"));
		
		/********************************
		 * Data Entry boxes/Text Fields
		 ********************************/
		
		add( 20, currencyTitleLocation + 20 + PADDING, 50, 20, Fld_FCYCurCode, lng("Currency Code"));
		add( 80, currencyTitleLocation + 20 + PADDING, 160, 20, Fld_FCYCurName, lng("Currency Name"));
		// The rate field has no tooltip, and initFacets binds it as a label, so it only displays
		// the rate.
		add(250, currencyTitleLocation + 20 + PADDING, 160, 20, Fld_FCYCurRate);
		add(740, currencyTitleLocation + 20 + PADDING, 160, 20, Fld_FCYAmt, lng("Total Amount in Foreign Currency"));
		
		/************************
		 * Foreign Currency 
		 * END
		 ********************************/
		
		/************************
		 * Amount by tax 
		 * START
		 ********************************/
		
		int taxLocation = currencyTitleLocation + PADDING + 20 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;
		// taxLocation is 1095 + 20 + 20 + 10 + 20 = 1165. This table is 885 wide, wider than the
		// 850 of the other tables.
		addTitledBorder(10, taxLocation, 905, 150 + PADDING + BOTTOM_PADDING, lng("Amount by tax"));
	
		/********************************
		 * TABLE
		 ********************************/
		jp = new JScrollPane(getTaxTable());
		jp.setOpaque(false);
		jp.getViewport().setOpaque(false);
		add(20, taxLocation + PADDING, 885, 150, jp);
		
		/************************
		 * Amount by tax 
		 * END
		 ********************************/
	}
	
	/**
	 * Binds every field and table to a data element through the template's addFacet helpers; the
	 * format code strings are passed through as given. Entry fields for a new declaration,
	 * transaction or means of payment go under TMP, while the tables show the SAD, OTH, MOP and
	 * TAX collections.
	 */
	public void initFacets() {
		
		// The cast requires a KDocument. Its USR_OWNER, USR_AGENT and USR_CUOS elements drive the
		// declarant, agent and office choices below, and htModel or ht supply the lookup tables.
		KDocument doc=(KDocument)super.getDocument();
		
		// LOCAL: DECLARANT
		String[] declarants=(String[]) doc.de("USR_OWNER").getContent();
		// The combo box is used only when more than one declarant code exists and the element is
		// enabled. For example, a single code, a null list or a disabled element falls back to the
		// text field. In the combo case the attached finder is removed, so the value comes from
		// the list.
		if(declarants!=null && declarants.length>1 && ds("TRA").ds("DEC").de("COD").isEnabled()) {
			addVisualFacet(new VisualFacetJComboBox(ds("TRA").ds("DEC").de("COD"), Fcx_DecCodBox, true, declarants));
			ds("TRA").ds("DEC").de("COD").changeOriginalContent();
			ds("TRA").ds("DEC").de("COD").setAttachedFinder(null);
			Fld_DecCod.setVisible(false);
		}
		else {
			addFacetText(Fld_DecCod, ds("TRA").ds("DEC").de("COD"), "UX17");
			ds("TRA").ds("DEC").de("COD").changeOriginalContent();
			// Each branch hides the other widget of the pair placed at the same spot, so the
			// unbound one never shows.
			Fcx_DecCodBox.setVisible(false);
		}
		
		// LOCAL: AGENT
		String[] agents=(String[]) doc.de("USR_AGENT").getContent();
		// Same rule as for the declarant, using USR_AGENT. The fallback here is a text field with
		// history rather than a plain text field.
		if(agents!=null && agents.length>1 && ds("TRA").ds("CMP").de("COD").isEnabled()) {
			addVisualFacet(new VisualFacetJComboBox(ds("TRA").ds("CMP").de("COD"), Fcx_CmpCodBox, true, agents));
			ds("TRA").ds("CMP").de("COD").changeOriginalContent();
			ds("TRA").ds("CMP").de("COD").setAttachedFinder(null);
			Fld_CmpCod.setVisible(false);
		}
		else {
			addFacetTextHistory(Fld_CmpCod, ds("TRA").ds("CMP").de("COD"), "CmpCod", "history_cmp");
			ds("TRA").ds("CMP").de("COD").changeOriginalContent();
			Fcx_CmpCodBox.setVisible(false);
		}
		
		
		addFacetText(Fld_Name, ds("TRA").de("NAM"), "AN35");
		addFacetMemo(Ftx_Add, ds("TRA").de("ADD"), "X110*3*35");

		//CUSTOMS OFFICE
		String[] value = null;
		Data data = new Data();
		
        // Reading with an empty default and trimming means a missing or blank list gives "", which
        // leaves value null and selects the unrestricted branch below.
        String usrAuthorizedCuos=doc.de("USR_CUOS").getString("").trim();
		if(ds("IDE").de("COD").isEnabled() && !"".equals(usrAuthorizedCuos)) {
			// Comma-separated codes become separate entries; for example "A,B" gives two. Spaces
			// next to the commas are kept, because only the whole string was trimmed.
			value = usrAuthorizedCuos.split(",");
			
			if(value!=null && value.length>0) {
				data.tryToSetContent(value);
			}
		}
		
		// With a list, the code and name fields share one TableMap built from data and UN_CUO_TAB
		// on CUO_COD. Otherwise the code uses the full table and the name becomes a plain text
		// field.
		if(ds("IDE").de("COD").isEnabled() && value!=null) {
			TableMap map=RestrictComboBoxModelMultipleDataFactory.getComponent(data, doc.htModel("UN_CUO_TAB", 0), FormatDictionary.getInstance().getLookupFormat("CUO_CODNAM"), "CUO_COD");
			addFacetHistorizeRestrictedMultipleData(Fcx_CustOffCod, ds("IDE").de("COD"),map, "CUO_CODNAM", null);		
			addFacetHistorizeRestrictedMultipleData(Fld_CustOffNam, ds("IDE").de("NAM"),map, "CUO_NAM", null);
		}
		else {
			addFacetHistorize(Fcx_CustOffCod, ds("IDE").de("COD"), doc.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");
			addFacetText(Fld_CustOffNam, ds("IDE").de("NAM"), "UN35");
		}

		//RECEIPT IDENTIFICATION
		addFacetText(Fld_RcptYear, ds("IDE").de("YEA"), "N4"); 
		addFacetText(Fld_RcptSer, ds("IDE").de("SER"), "UN1"); 
		addFacetText(Fld_RcptNber, ds("IDE").de("NBR"), "N7" ); 
		addFacetDate(Fld_RcptDate, de("DAT"), "Date");
		addFacetText(Fld_UserRefDat, ds("SEQ").de("YEA"), "N4"); 
		addFacetText(Fld_UserRef, ds("SEQ").de("NBR"), "UN17"); 
		addFacetNumeric(Fld_AmtPaid, ds("AMT").de("TOT"), "NMU");
		
		// The property is read again here and must give the same answer as in initVisualControls,
		// or the table heading will disagree with the field tooltips.
		String bySadReferenceStr = GlobalConfigUtilities.getProperty("Client.AW.DecStd.TaricSup");
		if (bySadReferenceStr == null) {
				bySadReferenceStr = "";
		}
		boolean isPayByReg =  "Y".equals(bySadReferenceStr.trim());

		//DECLARATIONS
		addFacetText(Fld_DeclarantYear, ds("TMP").ds("SAD").ds("DEC").de("YEA"), "N4");
		addFacetText(Fld_DeclarantReference, ds("TMP").ds("SAD").ds("DEC").de("REF"), "AN17[-/]");
		addFacetHistorize(Fcx_SadCuoCod,  ds("TMP").ds("SAD").ds("CUO").de("COD"), doc.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");
		addFacetText(Fld_Year, ds("TMP").ds("SAD").ds("ASS").de("YEA"), "N4");
		addFacetText(Fld_Serial, ds("TMP").ds("SAD").ds("ASS").de("SER"), "UN1");
		addFacetText(Fld_Number, ds("TMP").ds("SAD").ds("ASS").de("NBR"), "N9");
		addFacetText(Fld_Model, ds("TMP").ds("SAD").de("MOD"), "UN4");
		addFacetNumeric(Fld_Amount, ds("TMP").ds("SAD").de("AMT"), "NMU");
				
		//BUTTON
		addFacetButton(sadAddButton, "New", 1042);		
		
        //TABLE
		String[] columnNames = new String[] {
				lng("Declarant Reference"),
				lng("Office"),
				isPayByReg ? lng("Registration Reference") : lng("Assessment Reference"),
				lng("Model"),
				lng("Status"),
				lng("Assessed Amount") };
		String[] dataNames;
        VisualFacet<?>[] facets = null;
        int[] colsWidth = null;
        Map<Integer, String> numericFormats = new HashMap<>();
        
        // Headings, dataNames, facets and widths are parallel arrays indexed by column, and all
        // six entries must stay in step.
        dataNames  = new String[] { "DEC.YEA", "CUO.COD", "ASS.YEA", "MOD", "STA" ,"AMT"  };
        facets = new VisualFacet[] { new VisualFacetJTextField(ds("SAD"), new JTextField()),
									 new VisualFacetJTextField(ds("SAD"), new JTextField()),
						        	 new VisualFacetJTextField(ds("SAD"), new JTextField()),
						        	 new VisualFacetJTextField(ds("SAD"), new JTextField()),
						        	 new VisualFacetJTextField(ds("SAD"), new JTextField()),
						        	 new VisualFacetBigDecimal(ds("SAD"), new JTextField()) };
        
		// numericFormats keys are column indexes: 5 is the assessed amount column, which also uses
		// a VisualFacetBigDecimal.
		numericFormats.put(5, "NMU");

        colsWidth = new int[]{200, 60, 200, 80, 100, 200};
            
		// Columns whose displayed value is built from several data elements
		Map<Integer, List<String>> mixedFacets = new HashMap<>();
		// Column 0 is taken from DID, DEC.YEA and DEC.REF, and column 2 from ASS.YEA, ASS.SER and
		// ASS.NBR, so their single dataNames entries do not name the whole value shown.
		mixedFacets.put(0, Arrays.asList("DID", "DEC.YEA", "DEC.REF"));
		mixedFacets.put(2, Arrays.asList("ASS.YEA", "ASS.SER", "ASS.NBR"));
        
        // The table gets its own DataField over SAD, separate from the TMP.SAD entry fields above.
        addVisualFacet(new VisualFacetJTableSDSImpl(new DataField("SAD", ds("SAD")), getSadTable(), columnNames, dataNames, facets, false, false, numericFormats, null, null, mixedFacets));
        getSadTable().customizeTable(colsWidth, null);
        // Column 4 (Status) uses this class as RendererModifier, so modify turns each status id
        // into its name.
        getSadTable().getColumnModel().getColumn(4).setCellRenderer(new DefaultTableCellRenderer(this));
        
        
        //TOTAL
		addFacetNumeric(Fld_TotDec, ds("AMT").de("SAD"), "NMU");

		//OTHER TAXES
		addFacetHistorize(Fld_TaxCode, ds("TMP").ds("OTH").de("COD"), doc.htModel("UN_ATI_TAB", 0), "ATI_CODNAM");
		addFacetText(Fld_TaxName, ds("TMP").ds("OTH").de("NAM"), "AN17");
		addFacetText(Fld_TaxReference, ds("TMP").ds("OTH").de("REF"), "X35");
		addFacetNumeric(Fld_TaxAmount, ds("TMP").ds("OTH").de("AMT"), "NMU");
		addFacetButton(othAddButton, "New", 1028);	
		
        
        //TABLE
    	columnNames = new String[] {
    			lng("Code"),
    			lng("Description"),
    			lng("Reference"),
    			lng("Amount") };    
    	
        dataNames  = new String[] { 
        		"COD",
        		"NAM",
        		"REF",
        		"AMT" };

        facets = new VisualFacet[] { new VisualFacetJTextField(ds("OTH"), new JTextField()),
				        	 new VisualFacetJTextField(ds("OTH"), new JTextField()),
		        	 new VisualFacetJTextField(ds("OTH"), new JTextField()),
		        	 new VisualFacetBigDecimal(ds("OTH"), new JTextField()) };
        
        numericFormats = new HashMap<>();
        numericFormats.put(3, "NMU");
        
        // This uses the shorter constructor, with no renderer or mixed-column arguments.
        // getOthTable returns a JTable, so the cast below is needed to reach customizeTable; the
        // getter only ever creates a KTable.
        addVisualFacet(new VisualFacetJTableSDSImpl(new DataField("OTH", ds("OTH")), getOthTable(), 
             columnNames, dataNames, facets, false, false, numericFormats));
        
        ((KTable)getOthTable()).customizeTable(new int[] { 100, 250, 350, 150 }, null);
		addFacetNumeric(Fld_TotTax, ds("AMT").de("OTH"), "NMU");
		
		//PREPAID
		addFacetText(Fld_AccCode, ds("PREPAID").de("ACC"), "AccHolCod");
        addFacetPassword(Fld_AccPin, ds("PREPAID").de("TMP"), "X35");
		addFacetCheckBox(Fld_flg_sad, ds("PREPAID").ds("FLG").de("SAD"));
		addFacetNumeric(Fld_AmtSad, ds("PREPAID").ds("AMT").de("SAD"), "NMU");
		addFacetNumeric(Fld_AmtOth, ds("PREPAID").ds("AMT").de("OTH"), "NMU");
		addFacetNumeric(Fld_AmtTot, ds("PREPAID").ds("AMT").de("TOT"), "NMU");
		
		//Means of Payment
		addFacetHistorize(Fld_MopCode, ds("TMP").ds("MOP").de("COD"), doc.ht("UN_MOP_TAB", 0), "MOP_CODNAM");
		addFacetText(Fld_MopName, ds("TMP").ds("MOP").de("NAM"), "AN17");
		addFacetText(Fld_MopReference, ds("TMP").ds("MOP").de("REF"), "AN17");
		addFacetHistorize(Fld_MopBank, ds("TMP").ds("MOP").de("BNK"), doc.ht("UN_BNK_TAB", 0), "BNK_CODNAM");
		addFacetNumeric(Fld_MopAmount, ds("TMP").ds("MOP").de("AMT"), "NMU");
		// The id 1025 ties this button to jumpFocusOn, which sends focus to Fld_MopCode.
		addFacetButton(mopAddButton, "New", 1025);	
		addFacetNumeric(Fld_CshTenMop, ds("AMT").de("TEN"), "NMU");
		addFacetNumeric(Fld_CshChgMop, ds("AMT").de("CHG"), "NMU");
		addFacetNumeric(Fld_TotAmtMop, ds("AMT").de("MOP"), "NMU");

        
        
        //TABLE
    	columnNames = new String[] {
    			lng("Code"),
    			lng("Description"),
    			lng("Reference"),
    			lng("Bank Code"),
    			lng("Amount") };    
    	
        // The amount column reads TEN from each MOP row, while the entry field above writes
        // TMP.MOP.AMT.
        dataNames  = new String[] { 
        		"COD",
        		"NAM",
        		"REF",
        		"BNK",
        		"TEN" };

        facets = new VisualFacet[] { new VisualFacetJTextField(ds("MOP"), new JTextField()),
				        	 new VisualFacetJTextField(ds("MOP"), new JTextField()),
		        	 new VisualFacetJTextField(ds("MOP"), new JTextField()),
		        	 new VisualFacetJTextField(ds("MOP"), new JTextField()),
				        	 new VisualFacetBigDecimal(ds("MOP"), new JTextField()) };
        
        numericFormats = new HashMap<>();
        numericFormats.put(4, "NMU");
        
        addVisualFacet(new VisualFacetJTableSDSImpl(new DataField("MOP", ds("MOP")), getMopTable(), 
             columnNames, dataNames, facets, false, false, numericFormats));
        
        ((KTable)getMopTable()).customizeTable(new int[] { 100, 200, 300, 100, 150 }, null);
        
        
		//TAX TABLE
		dataNames = new String[] {"COD","NAM", "AMT"};
		columnNames = new String[]{
										lng("Tax Code"),
										lng("Tax Name"),
										lng("Amount")
		};
		
		
		facets = new VisualFacet<?>[]
		{
				new VisualFacetJTextField(ds("TAX"), new JTextField()),
				new VisualFacetJTextField(ds("TAX"), new JTextField()),
				new VisualFacetBigDecimal(ds("TAX"), new JTextField()) };
		
		numericFormats = new HashMap<>();
		numericFormats.put(2, "NMU");
		// The field tableTax is passed directly, so it is non-null only once getTaxTable has run,
		// as the layout code does.
		addVisualFacet(new VisualFacetJTableSDSImpl(new DataField("TAX",ds("TAX" )),tableTax, columnNames, dataNames,facets,false,false,numericFormats));
		
		// The widths 250 + 250 + 380 = 880 fit inside the 885-wide area laid out for this table.
		getTaxTable().customizeTable(new int[] {250, 250, 380}, new int[] {0, 0, 4});		
		

		//CURRENCY COMPUTATION
		addFacetHistorize(Fld_FCYCurCode, ds("FCY").ds("CUR").de("COD"), doc.htModel("UN_CUR_TAB", 0), "CUR_CODNAM");
		addFacetText(Fld_FCYCurName, ds("FCY").ds("CUR").de("NAM"), "X35");
		// The rate is bound as a label, so it displays the value but takes no input.
		addFacetLabel(Fld_FCYCurRate, ds("FCY").ds("CUR").de("RAT"));
		addFacetNumeric(Fld_FCYAmt, ds("FCY").ds("CUR").de("AMT"), "FMU");
	}
	
	/**
	 * Applies display rules after binding. It disables fields the user may not edit, then enables
	 * row handling by mouse only for the operations that need it.
	 */
	public void initRules(){
		
		/*Non - editable fields*/
		Fld_RcptYear.setEnabled(false);
		Fld_RcptSer.setEnabled(false);
		Fld_RcptNber.setEnabled(false);
		Fld_RcptDate.setEnabled(false);
		Fld_AmtPaid.setEnabled(false);
		Fld_CustOffNam.setEnabled(false);
		Fld_UserRefDat.setEnabled(false);
		Fld_UserRef.setEnabled(false);
		Fld_TaxName.setEnabled(false);
		Fld_MopName.setEnabled(false);
		Fld_TotAmtMop.setEnabled(false);
		Fld_TotDec.setEnabled(false);
		Fld_TotTax.setEnabled(false);
		Fld_Model.setEnabled(false);
		Fld_Amount.setEnabled(false);
		Fld_DeclarantYear.setEnabled(false);
		Fld_DeclarantReference.setEnabled(false);
		/*Calculated fields*/
		Fld_CshChgMop.setEnabled(false);
		Fld_CshTenMop.setEnabled(false);
		Fld_AmtSad.setEnabled(false);
		Fld_AmtOth.setEnabled(false);
		Fld_AmtTot.setEnabled(false);
		
		// With no started operation, or with any operation other than New, Modify or Pay, no mouse
		// listener is attached and all three add buttons keep their state.
		AbstractOperation startedOperation = getDocument().getStartedOperation();
		if (startedOperation != null && (
				                         ("New".equals(startedOperation.getName()) 
										 || "Modify".equals(startedOperation.getName())
				                         || "Pay".equals(startedOperation.getName()) 
				        		        ))) {
			MouseAdapterHelper mouseAdapterHelper = new MouseAdapterHelper(this);
			// New and Modify let the declaration and transaction tables react to the mouse but
			// block adding means of payment. Pay reverses this, so only the means-of-payment table
			// reacts. A single MouseAdapterHelper instance is shared by every table it is attached
			// to.
			if (!("Pay".equals(startedOperation.getName()))) {
				getSadTable().addMouseListener(mouseAdapterHelper);
				getOthTable().addMouseListener(mouseAdapterHelper);
				mopAddButton.setEnabled(false);
			} else {
				getMopTable().addMouseListener(mouseAdapterHelper);
				othAddButton.setEnabled(false);
				sadAddButton.setEnabled(false);
			}
		}
	}
	

	/**
	 * Created on first call with the default label font, 20 as given and false; later calls return
	 * the same instance.
	 */
	public JTable getOthTable() {
		if(othTable==null) {
			othTable = new KTable (getDefaultJLabelFont(), 20, false);
		}
		return othTable;
	}
	
	public JTable getMopTable() {
		if(mopTable==null) {
			mopTable = new KTable (getDefaultJLabelFont(), 20, false);
		}
		return mopTable;
	}
	
	public KTable getSadTable() {
		if(sadTable==null) {
			sadTable = new KTable (getDefaultJLabelFont(), 20, false);
		}
		return sadTable;
	}
	
	/**
	 * AUTO_RESIZE_OFF keeps the widths set by customizeTable instead of stretching the columns to
	 * the viewport, so the scroll pane scrolls horizontally when needed.
	 */
	public KTable getTaxTable() {
		if ( tableTax == null ) {
			
			tableTax = new KTable(getDefaultJLabelFont(), 20, false);
			tableTax.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tableTax.setAutoscrolls(true);
		}
		return tableTax;
	}
	
	/**
	 * Maps the ids given to addFacetButton to the field that should take focus: 1025 to the
	 * payment code, 1028 to the transaction code and 1042 to the declaration number. Any other id
	 * does nothing.
	 */
	public void jumpFocusOn(int id) {
		switch (id) {
			case 1025:
				elfFocusRequest(Fld_MopCode);
				break;
			case 1028:
				elfFocusRequest(Fld_TaxCode);
				break;
			case 1042:
				elfFocusRequest(Fld_Number);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Looks up the display text in the "un.asyacc" messages, using the English text itself as the
	 * key.
	 */
	private static String lng(String property) {
		return IntlObj.createMessage( "un.asyacc", property);
	}

	/**
	 * Runs for each cell drawn by the renderer that initFacets installs on column 4 of the
	 * declarations table. Only Integer values on a DefaultTableCellRenderer are replaced by the
	 * STATUS name for that id. An id with no name, or any other value, keeps the default text.
	 */
	@Override
	public void modify( Component comp, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
		if ( value != null 
			 && value instanceof Integer 
			 && DefaultTableCellRenderer.class.isInstance( comp ) ) {
			DefaultTableCellRenderer t = ( DefaultTableCellRenderer ) comp;
			String nameById = C_PaymentOrder.STATUS.getNameById((Integer) value);
			if (nameById != null) {
				t.setText(nameById);
			}
		}
	}

}
