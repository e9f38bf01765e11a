/*
 * Builds the Monthly Report parameter panel with report-option radio buttons and a customs office
 * code and name pair. It also has an All Offices check box and year and month fields.
 * initVisualControls places the controls, initFacets binds them to document elements, and
 * initRules locks the office name field. When middle event 3055 returns a non-empty office list,
 * the office pair is bound to lookups limited to those offices. Otherwise it uses the full
 * UN_CUO_TAB table.
 */
package un.accounts.printouts.MonthlyReport.client;

import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.TransactionEvent;
import so.kernel.core.client.facets.VisualFacetJRadioButton;

import un.accounts.printouts.MonthlyReport.C_MonthlyReport;
import un.accounts.printouts.MonthlyReport.D_MonthlyReport;
import un.adtcommons.client.swing.models.RestrictComboBoxModelMultipleDataFactory;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.kernel.client.FormatDictionary;

public class VP_MonthlyReport extends AWVisualTemplate implements C_MonthlyReport {
 
  private static final long serialVersionUID = 1L;
  private transient JRadioButton Fld_FlgTyp = new JRadioButton();
  private transient JRadioButton Fld_FlgMea = new JRadioButton();
  private transient JRadioButton Fld_FlgBud = new JRadioButton();
  private transient ElfField Fcx_CustOffCod = elfFieldPool.getElfField();
  private transient ElfField Fld_CustOffNam = elfFieldPool.getElfField();
  /**
   * Bound to the CUO ALL element; nothing in this class ties its state to the office code or name
   * fields.
   */
  private transient JCheckBox Fld_FlgCuoAll = new JCheckBox();
  private transient ElfField Fld_Month = elfFieldPool.getElfField();
  private transient ElfField Fld_Year = elfFieldPool.getElfField();
  /**
   * Grouping the three option buttons makes choosing one clear the others, so at most one RPT flag
   * is picked here.
   */
  private transient ButtonGroup buttonGroup = new ButtonGroup();

  public VP_MonthlyReport() {
    super("asyacc", 760, 190);
    initVisualControlsI18n();
  }

  public void initVisualControls() {
    addTitleStripeAndFlag(0, 0, 760, 25, lng("Monthly Report"));
    addTitledBorder(10, 60, 250, 130, lng("Report Options"));
    add(20, 90, 220, 20, this.Fld_FlgTyp, lng("Type of Operation"));
    add(20, 120, 220, 20, this.Fld_FlgMea, lng("Means of Payment"));
    add(20, 150, 220, 20, this.Fld_FlgBud, lng("Budget Account"));
    this.buttonGroup.add(this.Fld_FlgTyp);
    this.buttonGroup.add(this.Fld_FlgMea);
    this.buttonGroup.add(this.Fld_FlgBud);
    addTitledBorder(280, 60, 480, 130, lng("Report Parameters"));
    // Caption labels only; the bound inputs are placed one row below, e.g. the Year caption at
    // y=140 over the year field at y=160.
    add(290, 90, 134, 20, lng("Customs Office"));
    add(290, 140, 200, 20, lng("Year"));
    add(500, 140, 160, 20, lng("Month"));
    /* FIELDS  */
    add(290, 110, 70, 20, this.Fcx_CustOffCod, lng("Office Code"));
    // The name field is 280 wide, so it ends at x=650, just before the All Offices check box at
    // x=660.
    add(370, 110, 280, 20, this.Fld_CustOffNam, lng("Office Name"));
    add(660, 110, 220, 20, this.Fld_FlgCuoAll, lng("All Offices"));
    add(290, 160, 60, 20, this.Fld_Year, lng("Year"));
    add(500, 160, 60, 20, this.Fld_Month, lng("Month"));
  }

  public void initFacets() {
    D_MonthlyReport doc = (D_MonthlyReport)getDocument();
    // value stays null unless the event returns a non-empty list, and null later selects the
    // full-table lookup.
    String[] value = null;
    Data data = new Data();

    // Restrict the office lookup to the offices the user is authorized for
    if(ds("CUO").de("COD").isEnabled() && doc.getTransaction() != null){
    	TransactionEvent te = getDocument()
    			.applyMiddleEvent(3055, new DataSet());    	
    	DataSet result = te.getResult();
    	if (result != null){
    		// An unset element reads as an empty string through getString(""); a list such as
    		// "A,B" splits on commas into two codes without trimming each part.
    		String usrAuthorizedCuos = result.de("User authorized customs offices").getString("").trim();
    		if (!usrAuthorizedCuos.equals("")){
    			value = usrAuthorizedCuos.split(",");
    		}
    		if (value != null && value.length>0){
    			data.tryToSetContent(value);
    		}
    	}
    }    
    
    // The code and name facets share one data instance, so both offer the same restricted offices;
    // column 0 is keyed by CUO_COD and column 3 by CUO_NAM.
    if(ds("CUO").de("COD").isEnabled() && value != null){
        addFacetHistorizeRestrictedMultipleData(this.Fcx_CustOffCod, ds("CUO").de("COD"),
                RestrictComboBoxModelMultipleDataFactory.getComponent(data,
                                      doc.htModel("UN_CUO_TAB", 0),
                                      FormatDictionary.getInstance().getLookupFormat("CUO_COD * 75; CUO_NAM 300"),
                                      "CUO_COD"),
                "CUO_COD * 75; CUO_NAM 300", null);

        addFacetHistorizeRestrictedMultipleData(this.Fld_CustOffNam, ds("CUO").de("NAM"),
                RestrictComboBoxModelMultipleDataFactory.getComponent(data,
                                      doc.htModel("UN_CUO_TAB", 3),
                                      FormatDictionary.getInstance().getLookupFormat("CUO_COD  75; CUO_NAM * 300"),
                                      "CUO_NAM"),
                "CUO_COD 75; CUO_NAM * 300", null);
        
      }else{
        // This fallback covers a disabled code element, a missing transaction, a null result or an
        // empty office list.
        addFacetHistorize(this.Fcx_CustOffCod, ds("CUO").de("COD"), doc.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");
        addFacetText(this.Fld_CustOffNam, ds("CUO").de("NAM"), "UN35");
      }             
    // The "0000" pattern pads the year to four digits, e.g. 2024 stays 2024 and 5 shows as 0005;
    // the "00" pattern below shows month 3 as 03.
    addFacetDecimalFormat(this.Fld_Year, de("YEA"), new DecimalFormat("0000"));
    addFacetDecimalFormat(this.Fld_Month, de("MTH"), new DecimalFormat("00"));
    // Each radio facet ties one button to its RPT flag; the required choice among them is not
    // enforced in this class.
    addVisualFacet(new VisualFacetJRadioButton(ds("RPT").de("TYP"), this.Fld_FlgTyp));
    addVisualFacet(new VisualFacetJRadioButton(ds("RPT").de("MEA"), this.Fld_FlgMea));
    addVisualFacet(new VisualFacetJRadioButton(ds("RPT").de("BUD"), this.Fld_FlgBud));
    addFacetCheck(this.Fld_FlgCuoAll, ds("CUO").de("ALL"));
  }

  public void initRules() {
    // The office name is displayed but cannot be typed into.
    this.Fld_CustOffNam.setEnabled(false);
  }

  /**
   * Fetches the translated text from the un.asyacc message set, keyed by the English label.
   */
  private static String lng(String property) {
    return IntlObj.createMessage("un.asyacc", property);
  }
}
