/*
 * Checks a payment order's taxation manifest reference and fills the tax amount from it. When
 * TMP.OTH.COD equals the configured taxation transaction code, apply locks TMP.OTH.AMT and turns
 * the reference into query criteria with decodeManifest. It sends those criteria through
 * applyMiddleEvent and copies the returned manifest's tax amount into AMT. Each failure path
 * clears AMT, flags the entry fields and opens the document's error window.
 */
package un.accounts.paymentorder.client.rules;

import java.math.BigDecimal;
import java.util.StringTokenizer;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.accounts.paymentorder.D_PaymentOrder;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_GetManifestData extends Rule {

    /**
     * Created lazily by sharedInstance. The class keeps no other fields, so one instance can serve
     * every document.
     */
    private static R_GetManifestData instance = null;

    private R_GetManifestData(){}
    public static final R_GetManifestData sharedInstance() {
        if (instance == null)
            instance = new R_GetManifestData();
        return instance;
    }

    public void apply(KernelEvent KE) {
        // Only applies to the configured taxation transaction code
        String traInCod = GlobalConfigUtilities.getProperty("Client.AW.ManStd.taxation.transaction.code");

        // The event's document must be a D_PaymentOrder, or this cast throws.
        D_PaymentOrder acc_doc = (D_PaymentOrder) KE.getData().getDocument();
        DataSet oth = acc_doc.ds("TMP").ds("OTH");

        // Any other code, including an empty one, makes the amount a manual entry again and skips
        // the manifest lookup.
        if (!traInCod.equals(oth.de("COD").getString(""))) {
            oth.de("AMT").setEnabled(true);
            return;
        }
        
        // For the taxation code the amount comes only from the manifest, so the user cannot type
        // it.
        oth.de("AMT").setEnabled(false);

        // COD, NAM and REF must all be non-empty. Otherwise control drops to the end of apply,
        // which only clears AMT.
        if (!oth.de("COD").getString("").equals("") && !oth.de("NAM").getString("").equals("") && !oth.de("REF").getString("").equals("")) {

            // The company code is required because it is copied into the lookup criteria below.
            String cmpCode = acc_doc.ds("TRA").ds("CMP").de("COD").getString("").trim();
            if ("".equals(cmpCode)) {
                setError(getList(new MessageDestination[] {acc_doc.ds("TRA").ds("CMP").de("COD")}), lng("Company code is required"));
                return;
            }

            // Every error below goes to these four fields together, so all of them are highlighted
            // at once.
            MessageDestination cleanCheck = getList(new MessageDestination[] {oth.de("COD"),
                oth.de("REF"),
                oth.de("AMT"),
                acc_doc.ds("TRA").ds("CMP").de("COD")
            });


            // decodeManifest always returns a DataSet. It holds IDE only when the reference split
            // into three tokens, and ERROR otherwise.
            DataSet source = decodeManifest(oth.de("REF").getString("").trim());
            if (source != null && source.ds("IDE") != null) {

                // The criteria also carry the document's company code under GEN.SHI.COD.
                source.ds("GEN").seg("SHI").add("COD").tryToSetContent(acc_doc.ds("TRA").ds("CMP").de("COD").getContent());
                // The result of this middle event is read straight away from the returned
                // TransactionEvent.
                TransactionEvent te = acc_doc.applyMiddleEvent(3024, source);
                DataSet dest = te.getResult();
                if(dest == null){
                    System.out.println("Compute Transaction dest == null ");
                    return;
                }
                DocumentRead_Item item = (DocumentRead_Item)dest.getContent();
                // A read item of type 3 is reported as an unregistered or non-existent manifest.
                if(item.getType() == 3){
                    resetOthInfo(oth);
                    setError(cleanCheck, lng("Manifest not registered or manifest inexistent"), KernelEventConstants.DATA_VERIFY);
                    if(! acc_doc.isErrorWindowVisible()){
                        acc_doc.setErrorWindowVisible(true);
                    }
                    return;
                }else{
                    DataSet normal = item.getDataSet();
                    if(normal != null){
                        // A non-empty receipt number under RCP.NBR marks the manifest as already
                        // paid.
                        boolean isPaid = !normal.ds("RCP").de("NBR").getString("").equals("");
                        if(isPaid){
                            resetOthInfo(oth);
                            setError(cleanCheck, lng("Manifest already paid"), KernelEventConstants.DATA_VERIFY);
                            if(!acc_doc.isErrorWindowVisible()){
                                acc_doc.setErrorWindowVisible(true);
                            }
                            return;
                        }
                        // The tax amount is parsed with the NMU format and defaults to zero, so an
                        // empty TAX.AMT gives an AMT of 0.
                        oth.de("AMT").tryToSetContent(GlobalConfigUtilities.getBigDecimal(normal.ds("TAX").de("AMT"), "NMU", BigDecimal.ZERO));
                    }
                }
                // Errors raised by the calls above still open the error window before the rule
                // returns.
                if(acc_doc.hasErrors() && !acc_doc.isErrorWindowVisible()){
                    acc_doc.setErrorWindowVisible(true);
                }
                return;
            }else if(source.de("ERROR") != null){
                resetOthInfo(oth);
                setError(cleanCheck, lng("Invalid manifest syntax \ne.g. Office [space] Year [space] Number"), KernelEventConstants.DATA_VERIFY);
                if(!acc_doc.isErrorWindowVisible()){
                    acc_doc.setErrorWindowVisible(true);
                }
                return;
            }
            // This is the fallback for criteria that hold neither IDE nor ERROR.
            resetOthInfo(oth);
            setError(cleanCheck, lng("Invalid manifest reference"), KernelEventConstants.DATA_VERIFY);
            if(!acc_doc.isErrorWindowVisible()){
                acc_doc.setErrorWindowVisible(true);
            }
            return;
        }   
        resetOthInfo(oth);
    }
    
    /**
     * This keeps an amount from an earlier manifest from staying on the document after a failed or
     * incomplete lookup.
     */
    private void resetOthInfo(DataSet oth){
        oth.de("AMT").tryToSetContentNull();
    }

    public static String lng(String property) {
        return IntlObj.createMessage("un.asyacc", property);
    }

    /**
     * Splits "Office Year Number" on spaces. For example, "off 24 715" gives GEN.REG.YEA="24",
     * GEN.REG.NBR="715" and IDE.CUO.COD="OFF", while "off 24" gives only an ERROR element.
     */
    public static DataSet decodeManifest(String man_ref) {
        DataSet criteria = new DataSet();

        // StringTokenizer skips empty tokens, so several spaces in a row count as one separator.
        StringTokenizer st = new StringTokenizer(man_ref, " ");
        if (st.countTokens() != 3) {
            criteria.add("ERROR");
        } else if (st.countTokens() == 3 ) {
            String token1 = st.nextToken();
            String token2 = st.nextToken();
            String token3 = st.nextToken();
            String cuo_cod = "";
            String reg_yer = null;
            String reg_nbr = null;
        
            if (!token2.equals("") && !token3.equals("")) {

                cuo_cod = token1;
                reg_yer = token2;
                reg_nbr = token3;

                DataSet gen = criteria.seg( "GEN" );
                DataSet reg = gen.seg( "REG" );
                reg.add( "YEA" ).tryToSetContent( reg_yer );
                reg.add( "NBR" ).tryToSetContent( reg_nbr );

                DataSet ide = criteria.seg( "IDE" );
                DataSet cuo = ide.seg( "CUO" );
                cuo.add( "COD" );
                // Only the office code is upper-cased. The year and number are kept as typed.
                cuo.de("COD").tryToSetContent(cuo_cod.toUpperCase());
            }
        }

        return (criteria);
    }
}
