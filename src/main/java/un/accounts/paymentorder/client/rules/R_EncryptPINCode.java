package un.accounts.paymentorder.client.rules;

import java.security.NoSuchAlgorithmException;

import so.i18n.IntlObj;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.events.PrepareDocumentToSendEvent;

import un.accounts.paymentorder.D_PaymentOrder;
import un.kernel.core.Rule;
import un.kernel.util.AsyMD5Sum;

/**
 * @ClassName: R_EncryptPINCode 
 * @Description: 文档发送前对PIN值进行加密
 */
public class R_EncryptPINCode extends Rule {

	private D_PaymentOrder doc;
	/**
	 *	Constructor of the class
	 */
	public R_EncryptPINCode(D_PaymentOrder doc) {
		super();
		this.doc = doc;
	}

	/**
	 *<b>Description:  文档发送前对PIN值进行加密
	 */

	public void apply(KernelEvent e) {

		if (this.doc == null) { //Protection against widget creation calls
			return;
		}

		// The cast assumes this rule is registered only for PrepareDocumentToSendEvent. Any other
		// event throws ClassCastException.
		PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent) e;
        // This local doc shadows the field and is the document actually being sent.
        D_PaymentOrder doc = (D_PaymentOrder)ev.getDocument();
        
        //encrypt the pin entered by the user before the document is sent to the server
        String sadPIN = doc.ds("PREPAID").de("TMP").getString("").trim() ;
        String originalSADPin = "";
		if (doc.ds("PREPAID").de("TMP").getOriginalContent() != null) {
			originalSADPin =  doc.ds("PREPAID").de("TMP").getOriginalContent().toString();
		}

		//encrypt pin as long as its modified
		if (!sadPIN.equals(originalSADPin)) {
			try {
				// A cleared PIN is sent as an empty string, not hashed.
				sadPIN = sadPIN.length() == 0 ? "" : AsyMD5Sum.computeMd5Sum( sadPIN ) ;
				ev.getResult().ds("normal").ds("PREPAID").de("PIN").setString(sadPIN);
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
				
				// On failure nothing is written to the outgoing PIN, and the account field gets an
				// error.
				setError(doc.ds("PREPAID").de("ACC"), lng("Invalid PIN Code"), KernelEventConstants.DOCUMENT_ALWAYS_VERIFY);
			}
		} 
	}//end apply()
    
	// quick alias to createMessage()
	  public static String lng(String property) {
	   return IntlObj.createMessage("un.asyacc", property);
	  }
}//end class
