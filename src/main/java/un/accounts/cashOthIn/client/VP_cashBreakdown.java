/*
 * Builds a Swing screen that records how a cash payment splits into denominations, bound to a
 * D_cashOthIn document. Header and payer fields map onto the IDE, TRA and CSB data. An entry row
 * is bound to the scratch TMPCBD set, and the table lists the committed CBD lines. The Add and
 * Refresh buttons fire kernel events to the document. The popup's Update copies a chosen CBD line
 * back into TMPCBD and swaps Add for Refresh, and Delete removes a line and recomputes the total.
 * initVisualControls must run before initFacets because the table facets need the table, and
 * initFacets must run before initRules because calculateTot reads the doc field that initFacets
 * sets.
 */
package un.accounts.cashOthIn.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.elf.ElfField;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.SubDataSet;
import so.kernel.core.SubDocument;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJInteger;
import so.kernel.core.client.facets.VisualFacetJTextField;
import so.swing.KButton;
import so.swing.KOptionPane;

import un.accounts.cashOthIn.C_cashOthIn;
import un.accounts.cashOthIn.DS_CashBreakdown;
import un.accounts.cashOthIn.D_cashOthIn;
import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.swing.VisualFacetJTableSDSImpl;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.adtcommons.client.visual.DHMMapManager;

/**
 * Screen class whose layout, data bindings and field rules are supplied through the
 * AWVisualTemplate hooks initVisualControls, initFacets and initRules; every field widget is taken
 * from the inherited elfFieldPool.
 */
public class VP_cashBreakdown extends AWVisualTemplate implements C_cashOthIn {

    /**
     * Header fields; initRules disables each of them, so they only display what initFacets binds
     * to IDE and TRA.
     */
    private transient ElfField Fcx_CustOffCod = elfFieldPool.getElfField();
    private transient ElfField Fld_CustOffNam = elfFieldPool.getElfField();
    private transient ElfField Fld_CmpCod = elfFieldPool.getElfField();
    private transient ElfField Fld_Name = elfFieldPool.getElfField();
    private transient ElfField Fld_RcptYear = elfFieldPool.getElfField();
    private transient ElfField Fld_RcptSer = elfFieldPool.getElfField();
    private transient ElfField Fld_RcptNber = elfFieldPool.getElfField();
    private transient ElfField Fld_RcptDate = elfFieldPool.getElfField();
    // Payer Informations
    private transient ElfField fld_csb_pyr_nam = elfFieldPool.getElfField();        // Payer Name
    private transient ElfField fld_csb_pyr_add = elfFieldPool.getElfField();       // Payer Address
    private transient ElfField fld_csb_pyr_idt_typ = elfFieldPool.getElfField();     // Payer ID type
    /**
     * Choices for the payer ID type, offered in this order by the choice facet that initFacets
     * attaches to CSB.PYR.IDT.TYP.
     */
    private transient String idTypes[] = {
        "", "Passport", "Drivers Licence", "National ID", "Social Security"	    };
    private transient ElfField fld_csb_pyr_idt_nbr = elfFieldPool.getElfField();
    private transient ElfField fld_csb_pyr_cty_cod = elfFieldPool.getElfField();
    private transient ElfField fld_csb_pyr_cty_nam = elfFieldPool.getElfField();
    // Temporary denomination line
    private transient ElfField fld_tmp_dsc = elfFieldPool.getElfField();
    /**
     * Entry row fields bound to TMPCBD; addNewItemLine and updateItemLine copy their values into a
     * CBD line, and loadItemForUpdate fills them from one.
     */
    private transient ElfField fld_tmp_dnt = elfFieldPool.getElfField();
    private transient ElfField fld_tmp_qty = elfFieldPool.getElfField();
    private transient ElfField fld_tmp_cur_cod = elfFieldPool.getElfField();
    private transient ElfField fld_tmp_cur_rat = elfFieldPool.getElfField();
    private transient ElfField fld_tmp_amount = elfFieldPool.getElfField();
    /**
     * Tendered amount and denominations total under CSB; both are disabled in initRules, and only
     * calculateTot writes the total.
     */
    private transient ElfField fld_cash_tdr_amt = elfFieldPool.getElfField();
    private transient ElfField fld_csb_tot_amt = elfFieldPool.getElfField();
    //Table
    private transient KTable table;
    /**
     * Add and Refresh are placed at the same spot; updVisibleItmButton always shows one and hides
     * the other, so they never overlap on screen.
     */
    private transient KButton Btn_add_Item = null;
    private transient KButton Btn_update_Itm = null;
    //Table Menu 
    private JPopupMenu popMenu;
    /**
     * Popup menu items are created lazily by their getters, so each listener is attached exactly
     * once.
     */
    private JMenuItem itmUpdate;
    private JMenuItem itmDelete;
    //ActionListener
    private ActionListener actionListenerUpdate;
    private ActionListener actionListenerDelete;
    //Documents 
    private D_cashOthIn doc;
    //Table columns
    private static final transient String[] columnNames = new String[]{lng("Item Nbr"), lng("Den. Description"),
        lng("Value"), lng("Quantity"), lng("Currency Code"),
        lng("Currency Rate"), lng("Amount")};
    /**
     * Column widths in pixels, one per entry of columnNames, applied by customizeTable in
     * initMainTableFacets; this array and table_align must both keep seven entries.
     */
    private final int[] table_columns = new int[]{70, 180, 120, 100, 120, 120, 150};
    private int table_align[] = {0, 0, 0, 0, 0, 0, 0};
    /**
     * Data element shown in each column, matched by position with columnNames: column 0 shows RNK
     * and column 6 shows AMT.
     */
    private static final transient String[] colDOMMapper = new String[]{"RNK", "DSC", "DNT", "QTY", "COD", "RAT", "AMT"};

    /**
     * Passes the module name and a 920 by 750 size to the template, then runs the localized
     * control set-up.
     */
    public VP_cashBreakdown() {
        super("asyacc", 920, 750);
        initVisualControlsI18n();
    }

    /**
     * Re-runs the same localized control set-up that the constructor performs.
     */
    public void intermediateReinit() {
        this.initVisualControlsI18n();
    }

    /**
     * Places labels and fields by x, y, width and height; the 920-wide title stripe and borders
     * give the width that every block lines up with.
     */
    public void initVisualControls() {
        //Add header
        addTitleStripeAndFlag(0, 0, 920, 25, lng("Cash Breakdown"));
        //header information
        addTitledBorder(0, 45, 920, 80, "");
        add(10, 60, 150, 20, lng("Customs office"));
        add(330, 60, 100, 20, lng("Consignee"));
        add(680, 60, 200, 20, lng("Receipt Number"));
        add(10, 90, 60, 20, Fcx_CustOffCod, lng("Customs Office Code"));
        add(80, 90, 230, 20, Fld_CustOffNam, lng("Customs Office Name"));
        add(330, 90, 100, 20, Fld_CmpCod, lng("Company Code"));
        add(440, 90, 220, 20, Fld_Name, lng("Name"));
        add(680, 90, 60, 20, Fld_RcptYear, lng("Receipt Year"));
        add(750, 90, 20, 20, Fld_RcptSer, lng("Receipt Serial"));
        add(780, 90, 130, 20, Fld_RcptNber, lng("Receipt Number"));
        //Cash Breakdown declaration
        addTitledBorder(0, 290, 920, 500, "Cash Breakdown Declaration");
        addTitledBorder(0, 140, 920, 150, "Payer informations");
        // payer names + address
        add(20, 170, 250, 20, lng("Name and Address"));
        add(20, 200, 300, 20, fld_csb_pyr_nam, lng("Name"));
        add(20, 220, 300, 60, fld_csb_pyr_add, lng("Address"));
        add(330, 170, 200, 20, lng("ID Type"));
        add(330, 200, 330, 20, fld_csb_pyr_idt_typ, lng("ID Type"));
        add(330, 230, 200, 20, lng("ID Number"));
        add(330, 260, 330, 20, fld_csb_pyr_idt_nbr, lng("ID Number"));
        add(680, 170, 200, 20, lng("Country of issue Code"));
        add(680, 200, 230, 20, fld_csb_pyr_cty_cod, lng("Country of issue Code"));
        add(680, 230, 200, 20, lng("Country of issue Name"));
        add(680, 260, 230, 20, fld_csb_pyr_cty_nam, lng("Country off issue Name"));
        // Temp denominations informations 
        add(20, 320, 200, 20, lng("Denomination Description"));
        add(270, 320, 60, 20, lng("Value"));
        add(390, 320, 90, 20, lng("Quantity"));
        add(490, 320, 110, 20, lng("Currency code"));
        add(600, 320, 110, 20, lng("Currency Rate"));
        add(720, 320, 120, 20, lng("Amount"));

        add(20, 350, 240, 20, fld_tmp_dsc, lng("Denomination Description"));
        add(270, 350, 100, 20, fld_tmp_dnt, lng("Den. Value"));
        add(390, 350, 90, 20, fld_tmp_qty, lng("Quantity"));
        add(490, 350, 100, 20, fld_tmp_cur_cod, lng("Currency Code"));
        add(600, 350, 110, 20, fld_tmp_cur_rat, lng("Currency Rate"));
        add(720, 350, 150, 20, fld_tmp_amount, lng("Amount"));
        // Cash Breakdown total tender amount
        add(140, 740, 200, 20, lng("Cash Amount Tendered"));
        add(300, 740, 180, 20, fld_cash_tdr_amt, lng("Cash Amount Tendered"));
        // tenered Amount verification
        add(520, 740, 300, 20, lng("Dominations Total"));
        add(690, 740, 180, 20, fld_csb_tot_amt, lng("Dominations Total"));
        // Btn_add_Item
        add(Btn_add_Item = new KButton("Add", lng("Add Item")) {
            // Changes no data here; it passes the request to the document as kernel event 1052, so
            // any copying happens wherever that event is handled.
            public void actionPerformed(ActionEvent e) {
                D_cashOthIn doc = (D_cashOthIn) getDocument();
                doc.fire(new KernelEvent(1052));
            }
        });
        // Same location as the Refresh button below, so only whichever is visible can be clicked.
        Btn_add_Item.setLocation(880, 400);
        //Btn_Update_itm
        add(Btn_update_Itm = new KButton("Refresh", lng("Update Item")) {
            public void actionPerformed(ActionEvent e) {
                D_cashOthIn doc = (D_cashOthIn) getDocument();
                // Sends event 1053, which differs from the Add button's 1052 and lets the document
                // tell the two actions apart.
                doc.fire(new KernelEvent(1053));
            }
        });
        Btn_update_Itm.setLocation(880, 400);
        // Creates the table now so that initMainTableFacets, which uses the table field directly,
        // finds it non-null.
        getItemTable();
    }

    // Simple Table methods
    public KTable getItemTable() {
        // Creates the table on the first call only; later calls return the same instance.
        if (table == null) {
            initTable();
        }
        return table;
    }

    /**
     * Wraps the table in a scroll pane, attaches the right-click menu and places the pane below
     * the entry row; the null check keeps a second call from adding another pane.
     */
    private void initTable() {
        if (table == null) {
            table = new KTable(getDefaultJLabelFont(), 20, true);
            // The table, the pane and its viewport are all made non-opaque so the panel background
            // shows through.
            table.setOpaque(false);
            JScrollPane sp = new JScrollPane(table);
            sp.setOpaque(false);
            sp.getViewport().setOpaque(false);
            table.addMouseListener(new MouseAdapter() {

                // The check runs on both press and release, so a right-button click over a row
                // opens the menu whichever event the platform reports.
                public void mousePressed(MouseEvent e) {
                    showPopup(e);
                }

                public void mouseReleased(MouseEvent e) {
                    showPopup(e);
                }

                private void showPopup(MouseEvent e) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        // rowAtPoint returns -1 when the pointer is below the last row, and then
                        // no menu appears.
                        int selectedRow = table.rowAtPoint(e.getPoint());
                        if (selectedRow == -1) {
                            return;
                        }
                        // Selecting the clicked row first makes Update and Delete, which read
                        // getSelectedRow, act on that row rather than an earlier selection.
                        table.setRowSelectionInterval(selectedRow, selectedRow);
                        getPopMenu().show(table, e.getX(), e.getY());
                    }
                }
            });
            add(20, 380, 850, 350, sp);
        }
    }

    /**
     * Binds each widget to a document path with a format name; doc is cached here for later use by
     * initMainTableFacets and calculateTot.
     */
    public void initFacets() {
        doc = (D_cashOthIn) getDocument();
        addFacetText(Fcx_CustOffCod, ds("IDE").de("COD"), "UN35");
        addFacetText(Fld_CustOffNam, ds("IDE").de("NAM"), "UN35");
        addFacetText(Fld_CmpCod, ds("TRA").ds("CMP").de("COD"), "X15");
        addFacetText(Fld_Name, ds("TRA").de("NAM"), "X80");
        addFacetText(Fld_RcptYear, ds("IDE").de("YEA"), "N4");
        addFacetText(Fld_RcptSer, ds("IDE").de("SER"), "UN1");
        addFacetText(Fld_RcptNber, ds("IDE").de("NBR"), "N7");
        addFacetText(fld_csb_pyr_nam, ds("CSB").ds("PYR").de("NAM"), "CmpNam");
        addFacetMemo(fld_csb_pyr_add, ds("CSB").ds("PYR").de("ADD"), "CmpFulAdr");
        addFacetChoice(fld_csb_pyr_idt_typ, ds("CSB").ds("PYR").ds("IDT").de("TYP"), idTypes);
        addFacetText(fld_csb_pyr_idt_nbr, ds("CSB").ds("PYR").ds("IDT").de("NBR"), "X80");
        // Country code and name share the country table model but use column index 0 and 3, so
        // each field looks up its own column.
        addFacetHistorize(fld_csb_pyr_cty_cod, ds("CSB").ds("PYR").ds("CTY").de("COD"), doc.htModel("UN_CTY_TAB", 0), "CTY_CODNAM");
        addFacetHistorize(fld_csb_pyr_cty_nam, ds("CSB").ds("PYR").ds("CTY").de("NAM"), doc.htModel("UN_CTY_TAB", 3), "CTY_NAM");
        // Entry row fields bind to TMPCBD on doc, a scratch area kept apart from the CBD lines
        // shown in the table.
        addFacetHistorize(fld_tmp_dsc, doc.ds("TMPCBD").de("DSC"), DHMMapManager.getModel(doc, "DSL_ACC_NOTES_TAB", 0), "DNTTAB_DSC");
        addFacetNumeric(fld_tmp_dnt, doc.ds("TMPCBD").de("DNT"), "NMU");
        // Quantity uses the positive numeric facet with INT format, unlike the value and amount
        // fields, which use the plain numeric facet.
        addFacetNumericPositive(fld_tmp_qty, doc.ds("TMPCBD").de("QTY"), "INT");
        addFacetHistorize(fld_tmp_cur_cod, doc.ds("TMPCBD").ds("CUR").de("COD"), doc.htModel("UN_CUR_TAB", 0), "CUR_CODNAM");
        addFacetNumeric(fld_tmp_cur_rat, doc.ds("TMPCBD").ds("CUR").de("RAT"), "RAT");
        addFacetNumeric(fld_tmp_amount, doc.ds("TMPCBD").de("AMT"), "NMU");
        addFacetNumeric(fld_csb_tot_amt, doc.ds("CSB").ds("TOT").de("AMT"), "NMU");
        addFacetNumeric(fld_cash_tdr_amt, doc.ds("CSB").ds("TDR").de("AMT"), "NMU");
        // Init simple table facets 
        initMainTableFacets();
    }

    /**
     * Binds the table to the CBD subset; it needs table from initVisualControls and doc from
     * initFacets, or it fails on null.
     */
    public void initMainTableFacets() {
        SubDataSet itm_ = (SubDataSet) doc.ds("CBD");
        DataField d = new DataField("CBD", ds("CBD"));
        // Single selection means getSelectedRow identifies one line for Update and Delete.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // One editor facet per column, in column order; only the rank column uses the integer
        // facet.
        VisualFacet[] visualFacetType = {
            new VisualFacetJInteger(itm_, new JTextField()), // Num 
            new VisualFacetJTextField(itm_, new JTextField()), // Description 
            new VisualFacetJTextField(itm_, new JTextField()), // Value 
            new VisualFacetJTextField(itm_, new JTextField()), // Quantity 
            new VisualFacetJTextField(itm_, new JTextField()), // Currency Code 
            new VisualFacetJTextField(itm_, new JTextField()), // Currency rate 
            new VisualFacetJTextField(itm_, new JTextField()) // Amount 
        };
        // Format names keyed by column index; columns 1 and 4 (description and currency code) get
        // no entry and are shown unformatted.
        HashMap<Integer, String> columnFormatsType = new HashMap<>();
        columnFormatsType.put(0, "Nbr_of_Items");
        columnFormatsType.put(2, "NMU");
        columnFormatsType.put(3, "INT");
        columnFormatsType.put(5, "RAT");
        columnFormatsType.put(6, "NMU");
        // Passes the titles, the column-to-element mapping, the editors and the formats to the
        // table facet, which fills the rows from CBD.
        addVisualFacet(new VisualFacetJTableSDSImpl(d,
                table,
                columnNames,
                colDOMMapper,
                visualFacetType, false, false, columnFormatsType));
        table.customizeTable(table_columns, table_align);
    }

    /**
     * Disables display-only and derived fields, then computes the total and shows the Add button
     * as the starting state.
     */
    public void initRules() {
        Fcx_CustOffCod.setEnabled(false);
        Fld_CustOffNam.setEnabled(false);
        Fld_CmpCod.setEnabled(false);
        Fld_Name.setEnabled(false);
        Fld_RcptYear.setEnabled(false);
        Fld_RcptSer.setEnabled(false);
        Fld_RcptNber.setEnabled(false);
        Fld_RcptDate.setEnabled(false);

        // Rate not allowed to be change
        fld_tmp_cur_rat.setEnabled(false);
        // Amount depently calculate
        fld_tmp_dnt.setEnabled(false);
        // With the value also locked, the description, quantity and currency code are the only
        // editable entry fields.
        fld_tmp_amount.setEnabled(false);
        fld_csb_tot_amt.setEnabled(false);
        fld_cash_tdr_amt.setEnabled(false);
        // Calculate Totals
        calculateTot();
        // Btn add by default
        updVisibleItmButton(true);

    }
    //Populate action menu
    private JPopupMenu getPopMenu() {
        if (popMenu == null) {
            popMenu = new JPopupMenu();
            popMenu.add(getItmUpdate());
            popMenu.add(getItmDelete());
        }
        return popMenu;
    }

    public JMenuItem getItmUpdate() {
        if (itmUpdate == null) {
            itmUpdate = new JMenuItem(lng("Update "));
            itmUpdate.setMnemonic('U');
            itmUpdate.addActionListener(getActionListenerUpdate());
        }
        return itmUpdate;
    }

    public JMenuItem getItmDelete() {
        if (itmDelete == null) {
            itmDelete = new JMenuItem(lng("Delete "));
            itmDelete.setMnemonic('D');
            itmDelete.addActionListener(getActionListenerDelete());
        }
        return itmDelete;
    }

    private ActionListener getActionListenerDelete() {
        if (actionListenerDelete == null) {
            actionListenerDelete =
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // Uses OK_CANCEL_OPTION; JOptionPane's OK_OPTION and YES_OPTION both
                            // equal 0, so pressing OK passes the check below.
                            int choix = KOptionPane.showConfirmDialog(
                                    DesktopMain.sharedInstance(), VP_cashBreakdown.lng("Would you like to delete this Item?"),
                                    VP_cashBreakdown.lng("Warning!"),
                                    JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.QUESTION_MESSAGE);
                            if (choix == JOptionPane.YES_OPTION) {
                                KNumberedSubDataSet cbd_sds = (KNumberedSubDataSet) getDocument().ds("CBD");
                                int selectedRow = table.getSelectedRow();
                                // Table rows count from 0 while CBD ranks count from 1, so
                                // selected row 2 deletes rank 3.
                                int rank = selectedRow + 1;
                                KNumberedSubDocument rowToDelete = cbd_sds.at(rank);
                                cbd_sds.deleteDocument(rowToDelete);
                                // Recomputes right after the delete so CSB.TOT.AMT matches the
                                // lines that remain.
                                calculateTot();
                            }
                        }
                    };
        }
        return actionListenerDelete;
    }

    private ActionListener getActionListenerUpdate() {
        if (actionListenerUpdate == null) {
            actionListenerUpdate =
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // A value of -1 means nothing is selected, so nothing is loaded and
                            // the buttons stay as they are.
                            int row = table.getSelectedRow();
                            if (row != -1) {
                                // Converts the 0-based table row to a 1-based rank, for example
                                // row 0 to rank 1.
                                loadItemForUpdate(row + 1);
                            }
                        }
                    };
        }
        return actionListenerUpdate;
    }

    /**
     * Appends the entry row as a new CBD line; it returns without changes if no document is
     * attached.
     */
    public void addNewItemLine() {
        D_cashOthIn doc = (D_cashOthIn) getDocument();
        if (doc == null) {
            return;
        }
        KNumberedSubDataSet itm_sds = (KNumberedSubDataSet) doc.ds("CBD");
        // Requests the rank one past the current count as the slot for the new line: with 3 lines,
        // rank 4.
        DS_CashBreakdown subDoc = (DS_CashBreakdown) itm_sds.at(itm_sds.countDocuments() + 1);
        // Get temp item
        DataSet tmp = doc.ds("TMPCBD");
        // Currency code and rate sit in TMPCBD's CUR subset but are flat fields on a CBD line, so
        // they are read through tmp.ds("CUR").
        subDoc.de("DSC").tryToSetContent(tmp.de("DSC").getContent());
        subDoc.de("DNT").tryToSetContent(tmp.de("DNT").getContent());
        subDoc.de("QTY").tryToSetContent(tmp.de("QTY").getContent());
        subDoc.de("COD").tryToSetContent(tmp.ds("CUR").de("COD").getContent());
        subDoc.de("RAT").tryToSetContent(tmp.ds("CUR").de("RAT").getContent());
        subDoc.de("AMT").tryToSetContent(tmp.de("AMT").getContent());
    }

    /**
     * Overwrites the line at the given 1-based rank with the entry row, field for field as
     * addNewItemLine does, but into an existing line.
     */
    public void updateItemLine(int rank) {
        D_cashOthIn doc = (D_cashOthIn) getDocument();
        if (doc == null) {
            return;
        }
        KNumberedSubDataSet itm_sds = (KNumberedSubDataSet) doc.ds("CBD");
        SubDocument subDoc = itm_sds.getDocument(rank);
        // Get temp item
        DataSet tmp = doc.ds("TMPCBD");
        subDoc.de("DSC").tryToSetContent(tmp.de("DSC").getContent());
        subDoc.de("DNT").tryToSetContent(tmp.de("DNT").getContent());
        subDoc.de("QTY").tryToSetContent(tmp.de("QTY").getContent());
        subDoc.de("COD").tryToSetContent(tmp.ds("CUR").de("COD").getContent());
        subDoc.de("RAT").tryToSetContent(tmp.ds("CUR").de("RAT").getContent());
        subDoc.de("AMT").tryToSetContent(tmp.de("AMT").getContent());
    }

    /**
     * Reverse of the copies above: fills TMPCBD from the line at the given rank, moving COD and
     * RAT back under CUR, so the user can edit it in the entry row.
     */
    private void loadItemForUpdate(int rank) {
        KNumberedSubDataSet sds_itm = (KNumberedSubDataSet) getDocument().ds("CBD");
        SubDocument subDoc = sds_itm.getDocument(rank);
        DataSet tmp_itm = getDocument().ds("TMPCBD");
        tmp_itm.de("DSC").tryToSetContent(subDoc.de("DSC").getContent());
        tmp_itm.de("DNT").tryToSetContent(subDoc.de("DNT").getContent());
        tmp_itm.de("QTY").tryToSetContent(subDoc.de("QTY").getContent());
        tmp_itm.ds("CUR").de("COD").tryToSetContent(subDoc.de("COD").getContent());
        tmp_itm.ds("CUR").de("RAT").tryToSetContent(subDoc.de("RAT").getContent());
        tmp_itm.de("AMT").tryToSetContent(subDoc.de("AMT").getContent());
        // Show the update button instead of the add button
        updVisibleItmButton(false);
    }

    /**
     * Passing true shows Add and hides Refresh; passing false does the opposite.
     */
    public void updVisibleItmButton(boolean addItmButton) {
        Btn_update_Itm.setVisible(!addItmButton);
        Btn_add_Item.setVisible(addItmButton);
    }

    // Sums the line amounts into the denominations total
    public void calculateTot() {
        // Rebuilds the total from scratch over ranks 1 to countDocuments, so repeated calls never
        // add to an earlier result.
        KNumberedSubDataSet inf_sds = (KNumberedSubDataSet) doc.ds("CBD");
        double valtot = 0;
        for (int i = 1; i <= inf_sds.countDocuments(); i++) {
            DS_CashBreakdown subDoc = (DS_CashBreakdown) inf_sds.at(i);
            // A line with no amount counts as 0.0 through the default string; for example, amounts
            // 50, 20.5 and an empty one give 70.5.
            valtot += Double.parseDouble(subDoc.de("AMT").getString("0.0"));
        }
        // Written even with no lines, which sets the total to 0.
        doc.ds("CSB").ds("TOT").de("AMT").tryToSetContent(valtot);
    }

    /**
     * Looks up the property text in the un.asyacc message set; it is static so the static
     * columnNames array can use it.
     */
    private static String lng(String property) {
        return IntlObj.createMessage("un.asyacc", property);
    }
}
