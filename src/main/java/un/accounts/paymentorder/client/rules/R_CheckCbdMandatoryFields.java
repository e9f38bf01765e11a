/*
 * With cash control on and a cash control means of payment code configured, finds that code's
 * amount among the MOP lines. If the amount reaches the configured threshold, the payer's name,
 * address, ID type, ID number, country code and country name in the CSB set become required. Each
 * blank field gets its own DATA_VERIFY error, so every missing field is flagged in one pass rather
 * than only the first.
 */
package un.accounts.paymentorder.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.rules.KR_DataMandatory;

import un.accounts.paymentorder.D_PaymentOrder;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_CheckCbdMandatoryFields extends Rule {
    
    private D_PaymentOrder doc;

    public R_CheckCbdMandatoryFields(D_PaymentOrder doc) {
        this.doc = doc;
    }

    public void apply(KernelEvent e) {
        final boolean isCashControlEnabled = "Y".equalsIgnoreCase(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlEnabled"));
        if(!isCashControlEnabled)
            return;
        
        final String meansOfPaymentCode = GlobalConfigUtilities.getProperty("Client.asyacc.cashControlMeansOfPaymentCode");
        if(meansOfPaymentCode == null || "".equals(meansOfPaymentCode))
            return;
        
        double amount = 0;
        double cashControlAmount = 0;
        
        //Getting the amount of the cash control means of payment
        KNumberedSubDataSet mop_sds = (KNumberedSubDataSet)doc.ds("MOP");
        // The loop has no break, so when several lines carry the cash code the last line's amount
        // is used; when none does, the amount stays 0.
        for(int i=1; i<=mop_sds.countDocuments(); i++){
            KNumberedSubDocument ds= mop_sds.at(i);
            // Codes are compared exactly, without trimming, unlike the staged code in
            // R_CheckCashAmount.
            if(ds.de("COD").getString("").equals(meansOfPaymentCode))
                amount = ds.de("AMT").getDouble();
        }
        
        // Parsing throws on a missing or non-numeric threshold property. The test is inclusive, so
        // with a threshold of 0 the payer fields are required even when no cash line exists, since
        // 0 >= 0.
        cashControlAmount = Double.parseDouble(GlobalConfigUtilities.getProperty("Client.asyacc.cashControlAmount"));
        if(amount >= cashControlAmount){
            // A field counts as missing only when its string reads as empty; the message is
            // KR_DataMandatory's text built from the field's human name.
            if("".equals(doc.ds("CSB").ds("PYR").de("NAM").getString("")))
                setError(doc.ds("CSB").ds("PYR").de("NAM"), 
                        KR_DataMandatory.lng(doc.ds("CSB").ds("PYR").de("NAM").getHumanName()),
                        KernelEventConstants.DATA_VERIFY);
            
            if("".equals(doc.ds("CSB").ds("PYR").de("ADD").getString("")))
                setError(doc.ds("CSB").ds("PYR").de("ADD"), 
                        KR_DataMandatory.lng(doc.ds("CSB").ds("PYR").de("ADD").getHumanName()),
                        KernelEventConstants.DATA_VERIFY);
            
            if("".equals(doc.ds("CSB").ds("PYR").ds("IDT").de("TYP").getString("")))
                setError(doc.ds("CSB").ds("PYR").ds("IDT").de("TYP"), 
                        KR_DataMandatory.lng(doc.ds("CSB").ds("PYR").ds("IDT").de("TYP").getHumanName()),
                        KernelEventConstants.DATA_VERIFY);
            
            if("".equals(doc.ds("CSB").ds("PYR").ds("IDT").de("NBR").getString("")))
                setError(doc.ds("CSB").ds("PYR").ds("IDT").de("NBR"), 
                        KR_DataMandatory.lng(doc.ds("CSB").ds("PYR").ds("IDT").de("NBR").getHumanName()),
                        KernelEventConstants.DATA_VERIFY);
            
            if("".equals(doc.ds("CSB").ds("PYR").ds("CTY").de("COD").getString("")))
                setError(doc.ds("CSB").ds("PYR").ds("CTY").de("COD"), 
                        KR_DataMandatory.lng(doc.ds("CSB").ds("PYR").ds("CTY").de("COD").getHumanName()),
                        KernelEventConstants.DATA_VERIFY);
            
            if("".equals(doc.ds("CSB").ds("PYR").ds("CTY").de("NAM").getString("")))
                setError(doc.ds("CSB").ds("PYR").ds("CTY").de("NAM"), 
                        KR_DataMandatory.lng(doc.ds("CSB").ds("PYR").ds("CTY").de("NAM").getHumanName()),
                        KernelEventConstants.DATA_VERIFY);
        }
            
    }
    
    public static String lng(String property) {
        return IntlObj.createMessage("un.asyacc", property);
    }
}
