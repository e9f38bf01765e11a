package un.accounts.paymentorder.client.rules;

import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

import un.accounts.paymentorder.D_PaymentOrder;
import un.kernel.core.Rule;

/**
 * @ClassName: R_CleanField 
 * @Description: 清除所选字段的所有错误和警告信息 
 */
public class R_CleanField extends Rule {
	
	private D_PaymentOrder doc;
	/**
	 * 1 clears PREPAID/ACC, 2 clears PREPAID/TMP, and any other value does nothing. A null value
	 * throws NullPointerException at intValue().
	 */
	Integer  dfNbr ;
	/**
	 *	Constructor of the class
	 */
	public R_CleanField(D_PaymentOrder doc , Integer dfNbr ) {
		super();
		this.doc = doc;
		this.dfNbr = dfNbr ;
	}

	/**
	 * <b>Description: 清除所选字段的所有错误和警告信息 
	 */

	 public void apply(KernelEvent e) {

		if (doc == null) { //Protection against widget creation calls
			return;
		}
		DataField df = null ;
         
      
		if ( dfNbr.intValue() == 1 ){
			//clean the account field of errors and warnings
			df = this.doc.ds("PREPAID").de("ACC") ;
			
			// Only DOCUMENT_ALWAYS_VERIFY messages are removed. Messages at other levels stay.
			df.clearMessages( KernelEventConstants.DOCUMENT_ALWAYS_VERIFY ) ; 
		}

		if ( dfNbr.intValue() == 2 ){
			//clean the PIN for the account of errors and warnings
			df = this.doc.ds("PREPAID").de("TMP") ;
			
			df.clearMessages( KernelEventConstants.DOCUMENT_ALWAYS_VERIFY ) ; 
		}
	}//end apply()
}//end class
