/*
 * Builds the Cashier Summary parameter panel: three report-option radio buttons, a customs office
 * code and name pair, a daybook date and a cashier code. initVisualControls places the Swing
 * controls, initFacets binds each one to a document element, and initRules locks the office name
 * field. The office pair gets one of two bindings. When middle event 3055 returns a non-empty
 * office list, both fields use a lookup limited to that list. Otherwise they fall back to the full
 * UN_CUO_TAB table and a plain text name.
 */
package un.accounts.printouts.CashierSummary.client;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.TransactionEvent;
import so.kernel.core.client.facets.VisualFacetJRadioButton;

import un.accounts.printouts.CashierSummary.C_CashierSummary;
import un.accounts.printouts.CashierSummary.D_CashierSummary;
import un.adtcommons.client.swing.models.RestrictComboBoxModelMultipleDataFactory;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.kernel.client.FormatDictionary;

public class VP_CashierSummary extends AWVisualTemplate implements C_CashierSummary {
  private static final long serialVersionUID = 1L;
  
  /**
   * The controls are transient, so Java serialization leaves them out; each ElfField is taken from
   * elfFieldPool when the panel is constructed.
   */
  private transient ElfField Fld_Cashier_Cod = elfFieldPool.getElfField();
  private transient JRadioButton Fld_FlgTyp = new JRadioButton();
  private transient JRadioButton Fld_FlgMea = new JRadioButton();
  private transient JRadioButton Fld_FlgBud = new JRadioButton();
  private transient ElfField  Fcx_CustOffCod = elfFieldPool.getElfField();
  private transient ElfField  Fld_CustOffNam = elfFieldPool.getElfField();
  private transient ElfField  Fld_DayBookDate = elfFieldPool.getElfField();
  /**
   * Putting the three option buttons in one Swing group means choosing one clears the other two,
   * so at most one RPT flag is picked through this panel.
   */
  private transient ButtonGroup buttonGroup = new ButtonGroup();

  public VP_CashierSummary() {
    super("asyacc", 760, 190);
    initVisualControlsI18n();
  }

  public void initVisualControls() {
    addTitleStripeAndFlag(0, 0, 760, 25, lng("Cashier Summary"));
    addTitledBorder(10, 60, 250, 130, lng("Report Options"));
    add(20, 90, 220, 20, Fld_FlgTyp, lng("Type of Operation"));
    add(20, 120, 220, 20, Fld_FlgMea, lng("Means of Payment"));
    add(20, 150, 220, 20, Fld_FlgBud, lng("Budget Account"));
    // The group only governs selection, not placement, so it can be filled after the buttons are
    // already on the panel.
    this.buttonGroup.add(Fld_FlgTyp);
    this.buttonGroup.add(Fld_FlgMea);
    this.buttonGroup.add(Fld_FlgBud);
    addTitledBorder(280, 60, 480, 130, lng("Report Parameters"));
    // These calls add caption labels only; each bound input sits one row below its caption, e.g.
    // the office caption at y=90 over the code field at y=110.
    add(290, 90, 134, 20, lng("Customs Office"));
    add(290, 140, 200, 20, lng("Date of Daybook"));
    add(500, 140, 140, 20, lng("Cashier"));
    /* FIELDS */
    add(290, 110, 70, 20, this.Fcx_CustOffCod, lng("Office Code"));
    add(370, 110, 340, 20, this.Fld_CustOffNam, lng("Office Name"));
    add(290, 160, 110, 20, this.Fld_DayBookDate, lng("Daybook Date"));
    add(500, 160, 140, 20, this.Fld_Cashier_Cod, lng("Cashier"));
  }

  public void initFacets() {
    D_CashierSummary doc = (D_CashierSummary)getDocument();
    addVisualFacet(new VisualFacetJRadioButton(ds("RPT").de("TYP"), this.Fld_FlgTyp));
    addVisualFacet(new VisualFacetJRadioButton(ds("RPT").de("MEA"), this.Fld_FlgMea));
    addVisualFacet(new VisualFacetJRadioButton(ds("RPT").de("BUD"), this.Fld_FlgBud));
    
    // value stays null unless the event returns a non-empty office list; that null later selects
    // the unrestricted lookup.
    String[] value = null;
    Data data = new Data();

    // Restrict the office lookup to the offices the user is authorized for
    if(ds("CUO").de("COD").isEnabled() && doc.getTransaction() != null){
    	TransactionEvent te = getDocument()
    			.applyMiddleEvent(3055, new DataSet());    	
    	DataSet result = te.getResult();
    	if (result != null){
    		// getString("") gives an empty string for an unset element, so the trim and empty
    		// check also cover a missing list; "A,B" splits into two codes on commas alone, and
    		// the parts themselves are not trimmed.
    		String usrAuthorizedCuos = result.de("User authorized customs offices").getString("").trim();
    		if (!usrAuthorizedCuos.equals("")){
    			value = usrAuthorizedCuos.split(",");
    		}
    		if (value != null && value.length>0){
    			data.tryToSetContent(value);
    		}
    	}
    }

    // Both restricted facets wrap the same data instance, so the code and name lookups offer the
    // same offices; the code uses column 0 of UN_CUO_TAB keyed by CUO_COD, the name column 3 keyed
    // by CUO_NAM.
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
        // This branch is reached when the office code element is disabled, there is no
        // transaction, the event gives no result, or the list is empty.
        addFacetHistorize(this.Fcx_CustOffCod, ds("CUO").de("COD"), doc.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");
        addFacetText(this.Fld_CustOffNam, ds("CUO").de("NAM"), "UN35");
      }                                
    
    
    addFacetDate(this.Fld_DayBookDate, de("DAT"), "Date");
    addFacetText(this.Fld_Cashier_Cod, de("CSH"), "X35");
  }

  public void initRules() {
    // The office name is shown but cannot be typed into.
    this.Fld_CustOffNam.setEnabled(false);
  }

  /**
   * Looks up the text in the un.asyacc message set, using the English label itself as the key.
   */
  private static String lng(String property) {
    return IntlObj.createMessage("un.asyacc", property);
  }
}
