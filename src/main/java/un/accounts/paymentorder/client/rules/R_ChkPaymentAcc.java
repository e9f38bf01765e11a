package un.accounts.paymentorder.client.rules;

import java.security.NoSuchAlgorithmException;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.accounts.paymentorder.D_PaymentOrder;
import un.globalConfig.util.GlobalConfigUtilities;
import un.kernel.core.Rule;
import un.kernel.util.AsyMD5Sum;

/**
 * @ClassName: R_ChkPaymentAcc 
 * @Description: 检查预付款账户是否有效
 */
public class R_ChkPaymentAcc extends Rule {

	/**
	 * Holds the payment order whose PREPAID account is checked. A null document (widget creation
	 * calls) makes apply do nothing.
	 */
	private D_PaymentOrder doc;

	/**
	 *	Constructor of the class
	 */
	public R_ChkPaymentAcc(D_PaymentOrder doc) {
		super();
		this.doc = doc;
	}

	/**
	 * <b>Description: 检查预付款账户是否有效
	 */

	public void apply(KernelEvent e) {

		if (doc == null) { //Protection against widget creation calls
			return;
		}
		
		//Code block to check if this rule is called in view mode.
		if( "View".equals(this.doc.getStartedOperation().getName()))
 	 				return;
		
		// An empty account reference means there is nothing to check, so the rule leaves without
		// adding or clearing any message.
		String accountRef = this.doc.ds("PREPAID").de("ACC").getString("");
		if( "".equals(accountRef))
			return;
			
		//invoke server call to validate the account
		TransactionEvent te ;
		DataSet source = new DataSet();
		DataSet acc = source.seg("ACC") ;
		acc.add("COD") ;
		source.ds("ACC").de("COD").tryToSetContent( accountRef ) ;
		
		// Event 2031 validates the account code. A null result is treated as "no answer" and skips
		// every later check.
		te = this.doc.applyMiddleEvent( 2031 , source ) ;
		
		DataSet result = te.getResult() ;
		if( result == null )
			return ;
				
		if( result.de("VLD").getString("").trim().equals("0") ){ 
			//VALIDATION RETURNED FALSE
			setError( this.doc.ds("PREPAID").de("ACC") , lng("Invalid prepayment account reference") , this.doc.ds("PREPAID").de("ACC") , KernelEventConstants.DATA_VERIFY ) ;
			return ;
		}
		
		// The dates and owner codes are read now because result is reassigned by the balance call
		// further down.
		DataField begDate = result.ds("normal").ds("ACC").ds("DAT").de("BEG") ;
		DataField endDate = result.ds("normal").ds("ACC").ds("DAT").de("END") ;
		
		String 	accCmpCod = result.ds("normal").ds("ACC").ds("OWN").de("CMP").getString("").trim() ;
		String	accDecCod = result.ds("normal").ds("ACC").ds("OWN").de("DEC").getString("").trim() ;
		
		//check to see if the PINCODE is required
		
		boolean useSecrBrk = GlobalConfigUtilities.getProperty("Client.AW.DecStd.SecrBrk").equals("Y");
		if (useSecrBrk) {
			//fetch the user pin and compare with specified pin for the account
			String accPin =  result.ds("normal").ds("ACC").ds("OWN").ds("PIN").ds("VAL").de("PIN").getString("").trim();
			if (accPin.equals("")) {// If no PIN has been activated for the account
				setError(this.doc.ds("PREPAID").de("ACC"), lng("No Valid PIN has been activated for this Account"), 
						KernelEventConstants.DOCUMENT_ALWAYS_VERIFY);
				return;
			}
			
			//fetch any entered PIN and compare with the one received from the server
			String accountPin = this.doc.ds("PREPAID").de("TMP").getString("").trim();
			// Pick the value to compare against. A stored TMP original wins. Otherwise a stored
			// PIN original is used as both entered and original value, so a reopened document with
			// PIN set and TMP never set compares the stored hash directly.
			String originalAccountPin = "";
			if (this.doc.ds("PREPAID").de("TMP").getOriginalContent() != null) {
				originalAccountPin = this.doc.ds("PREPAID").de("TMP").getOriginalContent().toString();
			} else if (this.doc.ds("PREPAID").de("PIN").getOriginalContent() != null) {
				originalAccountPin = this.doc.ds("PREPAID").de("PIN").getOriginalContent().toString();			
				accountPin = originalAccountPin;
			}
				
		    //hash the entered PIN only if it has changed
		      if (!accountPin.equals(originalAccountPin)){
		    	  //encrypt the entered PIN
		    	  try {
		    		  accountPin = accountPin.length() == 0 ? "" : AsyMD5Sum.computeMd5Sum( accountPin ) ;
		    	  } catch (NoSuchAlgorithmException e1) {
		    		  // If MD5 is unavailable the plain PIN stays in accountPin and is compared as
		    		  // is.
		    		  e1.printStackTrace();
		    	  }
		      }
		      
		      //Compare the validated pin with the entered one
		      if (!accPin.equals(accountPin)) {// If the PINs don't match
		    	  setError(this.doc.ds("PREPAID").de("ACC"), lng("Invalid PIN Entered"), 
		    			  KernelEventConstants.DOCUMENT_ALWAYS_VERIFY);
		    	  return;
		      }
		      // A matching PIN removes any earlier PIN error left on the account field.
		      doc.ds("PREPAID").de("ACC")
					.clearMessages(KernelEventConstants.DOCUMENT_ALWAYS_VERIFY);
		}

		//get datset for additional check
		DataSet dat = source.ds("ACC").seg("DAT") ;
		dat.add("BEG") ;
		dat.add("END") ;
		source.ds("ACC").ds("DAT").de("BEG").copyFrom( begDate ) ;
		source.ds("ACC").ds("DAT").de("END").copyFrom( endDate ) ;
		
		String accountType = result.de("TYP").getString("").trim();
		
		//check if the account has been suspended
		te = this.doc.applyMiddleEvent( 2032 , source ) ;
	       
		// If event 2032 fails or returns no content, the suspension and balance checks are skipped
		// and only the owner code checks run.
		if( te.getException() == null && te.getResult() != null && te.getResult().getContent() != null ) {
			DataSet dest = te.getResult() ;
			DocumentRead_Item item = (DocumentRead_Item)dest.getContent() ;
			
			// type 3: suspended account
			if( item.getType() == 3 ){
				setError(this.doc.ds("PREPAID").de("ACC"), lng("Account is suspended"), 
						KernelEventConstants.DOCUMENT_ALWAYS_VERIFY) ;
				return ;
			}
			
			// The balance is checked only for accounts of type "P".
			if (accountType.equals("P")){
				
//				 	invoke server call to get the account balance
					source = new DataSet();
					source.add("COD");
					source.de("COD").copyFrom( this.doc.ds("PREPAID").de("ACC") ) ;
					source.add("TYP") ;
					source.de("TYP").tryToSetContent( "2" ) ;
					
					te = this.doc.applyMiddleEvent( 2033 , source ) ;
					if( te.getException() != null )
					{
						setError( this.doc.ds("PREPAID").de("ACC") , lng("Server exception problem in R_ChkPaymentAcc") , 
								KernelEventConstants.DOCUMENT_ALWAYS_VERIFY ) ;
						return ;
					}
					
					result = te.getResult() ;
					
					if( !result.de("Err_flg").getString("").trim().equals("0") )
					{
					// A non-zero Err_flg is itself used as the message key.
					setError( this.doc.ds("PREPAID").de("ACC") , lng( result.de("Err_flg").getString("").trim() ) , 
							KernelEventConstants.DOCUMENT_ALWAYS_VERIFY ) ;
					return ;
					}
					
//					check if the amount the user is trying to put in is greater than account balance
							double balance = result.de("BAL").getDouble();
							
							// An empty total reads as 0.0.
							double dty = this.doc.ds("PREPAID").ds("AMT").de("TOT").getDouble(0.0);
		
							if (dty > balance){
								setError(this.doc.ds("PREPAID").de("ACC"), lng("Account has insufficient credit"), 
										KernelEventConstants.DOCUMENT_ALWAYS_VERIFY) ;
								return ;
							}
			}//end if 
		}//end if
		
		//check to see if the account company and declarant codes match their entries in the main document
		if( !accCmpCod.equals("") )
		{
			//check to see if the company code part of the account matches the company code of the document
			if( !this.doc.ds("TRA").ds("CMP").de("COD").getString("").trim().equals( accCmpCod ) )
			{										
				MessageDestination cleanCheck;
				cleanCheck = getList(new MessageDestination[]{this.doc.ds("PREPAID").de("ACC"), this.doc.ds("TRA").ds("CMP").de("COD")});					
			
				setError( this.doc.ds("PREPAID").de("ACC") , lng("Account company code incompatible with company code") , 
						cleanCheck, KernelEventConstants.DOCUMENT_ALWAYS_VERIFY ) ; 
				return ;
			}
		}
		
		// Empty owner codes on the account mean no restriction on the document's codes.
		if( !accDecCod.equals("") )
		{
			//check to see if the declarant code part of the account matches the declarant code of the document
			if( !this.doc.ds("TRA").ds("DEC").de("COD").getString("").trim().equals( accDecCod ) )
			{
				MessageDestination cleanCheck;
				cleanCheck = getList(new MessageDestination[]{this.doc.ds("PREPAID").de("ACC"), this.doc.ds("TRA").ds("DEC").de("COD")});
				
				setError( this.doc.ds("PREPAID").de("ACC") , lng("Account declarant code incompatible with declarant code") , 
						cleanCheck, KernelEventConstants.DOCUMENT_ALWAYS_VERIFY ) ;
				return ;
			}
		}
	}//end apply()
	
	// quick alias to createMessage()
	  public static String lng(String property) {
		  // Messages are looked up in the "un.asyacc" bundle.
		  return IntlObj.createMessage("un.asyacc", property);
	  }
}//end class
