package un.accounts.paymentorder.client.rules;

import java.math.BigDecimal;

import so.i18n.IntlObj;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;

import un.accounts.paymentorder.D_PaymentOrder;
import un.kernel.core.Rule;

/**
 * This rule adds transaction for apply account
 *
 *
 */
public class R_ApplyAccountForSAD extends Rule {

    private D_PaymentOrder doc;
    

    /**
     * Holds the payment order this rule updates; with a null document, apply does nothing.
     */
    public R_ApplyAccountForSAD(D_PaymentOrder d) {
        this.doc = d;
    }

    /**
     * Handles SAD the way the Other rule handles Other. With the flag off, SAD is taken out of the
     * prepaid total and the prepaid SAD amount is zeroed. With the flag on, the total is rebuilt
     * and an account reference is required.
     */
    public void apply(KernelEvent e) {
    	
        if (doc == null) {
            return;
        }
        
        // Checking if prepay has account for SAD
        boolean applyForSAD = doc.ds( "PREPAID").ds( "FLG").de("SAD").getBoolean(false);
        // Get total for SAD amount
        Double totalSAD = doc.ds("AMT").de("SAD").getDouble(0);
        
        if(!applyForSAD){
            if(totalSAD > 0){
                // Get total amount to be charged for to reduce with SAD
                Double totCharged = doc.ds( "PREPAID").ds( "AMT").de("TOT").getDouble(0);
                // Nothing is subtracted from an empty or zero total. For example, a total of 140
                // less SAD 40 leaves 100.
                if(totCharged > 0){
                    // reduce Amount from the the total
                    totCharged -= totalSAD;
                    doc.ds( "PREPAID").ds( "AMT").de("TOT").tryToSetContent(totCharged);
                   
                }
            }
            // set pre pay total sad amount to zero;
            doc.ds( "PREPAID").ds( "AMT").de("SAD").tryToSetContent(BigDecimal.ZERO);
            return;
        }
        // It it has prepay account set amount to charge
        if(applyForSAD){
            // Apply account for SAD Amount
            if(totalSAD > 0){
                doc.ds( "PREPAID").ds( "AMT").de("SAD").copyFrom(doc.ds("AMT").de("SAD"));
                boolean applyForOth = doc.ds( "PREPAID").ds( "FLG").de("OTH").getBoolean(false);
                Double totalOth = doc.ds("AMT").de("OTH").getDouble(0);
                // Other is added only when its own flag is set. SAD 40 and Other 100 give 140;
                // without the flag the total is 40.
                Double totCharged =  applyForOth ? totalOth + totalSAD : totalSAD;
                
                doc.ds( "PREPAID").ds( "AMT").de("TOT").tryToSetContent(totCharged);
               
            }
            // Check if user has provided the account reference number
            String accountRef = doc.ds( "PREPAID").de("ACC").getString("");
            
            MessageDestination md = getList(new MessageDestination[]{
                	doc.ds( "PREPAID").de("ACC"), doc.ds( "PREPAID").ds( "FLG").de("SAD")});
            
            // A blank reference raises a verification error after the amounts are already written.
            if("".equals(accountRef)){
            	setError(md, lng("Account Reference is required"), md, KernelEventConstants.DATA_VERIFY);
                return;
            }
        }
            
    }
    
    public static String lng(String property) {
    	return IntlObj.createMessage("un.asyacc", property);
    }

}
