/*
 * Checks a declaration reference entered in the payment order's TMP.SAD block against the server
 * and, when it is acceptable, copies the declaration's amount, model, declarant reference, id and
 * status into that block. The reference must be complete and the document must carry a company or
 * declarant code before middle event 1044 is sent. The result is then rejected for type 3, for a
 * queried indicator, or for a filled company or declarant code that differs from the
 * declaration's. Each rejection marks the related fields and opens the error window. The document
 * is read from each event, so one shared instance serves every payment order.
 */
package un.accounts.paymentorder.client.rules;

import java.math.BigDecimal;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.accounts.paymentorder.C_PaymentOrder;
import un.accounts.paymentorder.D_PaymentOrder;
import un.globalConfig.util.GlobalConfigUtilities;
import un.kernel.util.AWUtil;

/**
 * @ClassName: R_GetDeclarationData 
 * @Description: 查询申报数据 
 */ 
public class R_GetDeclarationData extends Rule {
	/**
	 * The class has no other fields, so this single instance carries no state between documents.
	 */
	private static R_GetDeclarationData instance ; 
	
	  private R_GetDeclarationData() {}
	  
	  /**
	   * Creates the instance on the first call and returns that same object on every later call.
	   */
	  public static final R_GetDeclarationData sharedInstance() {
		  if ( R_GetDeclarationData.instance == null ) {
			  R_GetDeclarationData.instance = new R_GetDeclarationData() ;
		  }
		  return R_GetDeclarationData.instance ;
	  }

	public void apply(KernelEvent e) {

		D_PaymentOrder doc = (D_PaymentOrder)e.getData().getDocument();
		
		DataSet decl = doc.ds("TMP").ds("SAD") ;
		DataSet ass = doc.ds("TMP").ds("SAD").ds("ASS") ;

		// An empty customs office, year, serial or number clears the derived fields, so values
		// from an earlier declaration do not stay. Year, serial and number are not trimmed, so a
		// blank-only value counts as filled.
		if( ass.de("NBR").getString("").equals("") ||
			ass.de("YEA").getString("").equals("") ||
			ass.de("SER").getString("").equals("") ||
			"".equals( decl.ds("CUO").de("COD").getString("") ) ){

			resetDeclarationInfo( decl ) ;
			return ;
		}
		
		// 检查申报单的报关行或发货人数据是否填写
		String decCode = doc.ds("TRA").ds("DEC").de("COD").getString("").trim() ;
		String cmpCode = doc.ds("TRA").ds("CMP").de("COD").getString("").trim() ;
		
		// Only both codes being empty is an error. One filled code is enough, because the later
		// checks compare only the codes that are filled.
		if( "".equals(decCode) && "".equals(cmpCode)){
			setError( getList(new MessageDestination[]{doc.ds("TRA").ds("CMP").de("COD")
					, doc.ds("TRA").ds("DEC").de("COD")}) , 
					lng("Declarant or Company code is required") ) ;
			
			return ;
		}
		
		//invoke server to check for declaration existence
		DataSet source = new DataSet();
		source.seg("IDE").add("COD").tryToSetContent( decl.ds("CUO").de("COD").getContent() ); 
		DataSet sAss = source.seg("ASS") ;
		sAss.add("YEA").tryToSetContent( decl.ds("ASS").de("YEA").getContent() ) ;
		sAss.add("SER").tryToSetContent( decl.ds("ASS").de("SER").getContent() ) ;
		sAss.add("NBR").tryToSetContent( decl.ds("ASS").de("NBR").getContent() ) ;
		DataSet sTra = source.seg("TRA");
		sTra.seg("CMP").add("COD").tryToSetContent( doc.ds("TRA").ds("CMP").de("COD").getContent() ); 
		sTra.seg("DEC").add("COD").tryToSetContent( doc.ds("TRA").ds("DEC").de("COD").getContent() ); 
				
		// The request carries the reference and both party codes. The reply's content is expected
		// to be a DocumentRead_Item.
		TransactionEvent te = doc.applyMiddleEvent( 1044 , source ) ;
		DataSet dest = te.getResult() ;
	
		// With no result, the method leaves the fields and messages as they are.
		if( dest == null )
			return;
		
		MessageDestination cleanCheck = getList(new MessageDestination[]{decl.ds("CUO").de("COD"),
				decl.ds("ASS").de("YEA"),
				decl.ds("ASS").de("SER"),decl.ds("ASS").de("NBR")
				, doc.ds("TRA").ds("CMP").de("COD")
				, doc.ds("TRA").ds("DEC").de("COD")}) ;
		
		// Code added to check for assessment data...		
		MessageDestination declarationRef = getList( new MessageDestination[]{ decl.ds("CUO").de("COD") , decl.ds("ASS").de("YEA") , decl.ds("ASS").de("SER") , decl.ds("ASS").de("NBR") } );
		MessageDestination declarantAndRef = getList( new MessageDestination[]{ decl.ds("CUO").de("COD") , decl.ds("ASS").de("YEA") , decl.ds("ASS").de("SER") , decl.ds("ASS").de("NBR") , doc.ds("TRA").ds("DEC").de("COD") } );
		MessageDestination companyAndRef = getList( new MessageDestination[]{ decl.ds("CUO").de("COD") , decl.ds("ASS").de("YEA") , decl.ds("ASS").de("SER") , decl.ds("ASS").de("NBR") , doc.ds("TRA").ds("CMP").de("COD") } );
    
	    //invoke server to check for declaration assessment
		//CODE BLOCK FOR ASSESSMENT CHECKING
		DocumentRead_Item item = (DocumentRead_Item)dest.getContent() ;
	    // type 3: declaration not assessed or inexistent
	    if( item.getType() == 3 ){
	    	resetDeclarationInfo(decl) ;
	    	setError( declarationRef , lng("Declaration not assessed or declaration inexistent") , KernelEventConstants.DATA_VERIFY );
	    	
	    	if( ! doc.isErrorWindowVisible() )
	    		doc.setErrorWindowVisible( true );

	    	return ;
	    }		    
	    
	    DataSet normal = item.getDataSet() ;
	    
	    if( normal != null ){			    	
	    	String indicator = normal.ds("PTY").ds("COL").de("IND").getString("").trim();
	    	//check for de-queried pseudo-assessment...
	    	boolean notCleared = indicator.equals("8") || indicator.equals("4") ;
	    	// Unlike the type 3 path, this path raises the error but leaves the derived fields as
	    	// they are.
	    	if( notCleared ){
	    		setError( declarationRef , lng("Declaration was queried and is pending a post entry operation by the Querying Officer.") , KernelEventConstants.DATA_VERIFY );
	    		
	    		if( ! doc.isErrorWindowVisible() )
	    			doc.setErrorWindowVisible( true );
	    			
	    		return ;
	    	}
	    	
	    	boolean comDec = false ;
	    	boolean decDec = false ;
	    	
	    	String CASH_DECLARANT = normal.ds("DEC").de("COD").getString("").trim() ;
	    	String CASH_COMPANY = "" ;
	    	
	    	// Flow "I" takes the company code from CMP.CON, and any other flow takes it from
	    	// CMP.EXP.
	    	if( "I".equals(normal.ds("PTY").de("FLW").getString("").trim()) )
	    		CASH_COMPANY = normal.ds("CMP").ds("CON").de("COD").getString("").trim() ;
	    	else
	    		CASH_COMPANY = normal.ds("CMP").ds("EXP").de("COD").getString("").trim() ;
	    	
	    	/**CHECK DECLARANT*/
			if( ! decCode.equals("") && !decCode.equals( CASH_DECLARANT ) )
				decDec = true ;
			
			/**CHECK COMPANY*/
			if( ! cmpCode.equals("") && ! cmpCode.equals( CASH_COMPANY ) )
				comDec = true ;
			
			// DECLARANT NOT COMPATIBLE WITH DECLARATION
			if( decDec )
			{
				resetDeclarationInfo( decl ) ;
				setError( declarantAndRef , lng("Declarant and declaration incompatible") , cleanCheck , KernelEventConstants.DATA_VERIFY ) ;
				
				if( ! doc.isErrorWindowVisible() )
					doc.setErrorWindowVisible( true );
				
				return ;
			}else if( comDec ){
				resetDeclarationInfo( decl ) ;
				setError( companyAndRef , lng("Company and declaration incompatible") , cleanCheck , KernelEventConstants.DATA_VERIFY ) ;
		    	
				if( ! doc.isErrorWindowVisible() )
					doc.setErrorWindowVisible( true );
	    	
		    	return ;
			}
	    	
		    //Set total amount from declaration			
			decl.de("AMT").tryToSetContent( GlobalConfigUtilities.getBigDecimal(normal.ds("FIN").ds("AMT").de("TBP"), "NMU", BigDecimal.ZERO)) ;

			
		    String typeDeclaration = normal.ds("IDE").ds("TYP").de("SAD").getString("").trim() ;
			String typeProcedure = normal.ds("IDE").ds("TYP").de("PRC").getString("").trim() ;		   
			decl.de("MOD").setString( AWUtil.getModel( typeDeclaration , typeProcedure , 4 )) ;
			
			decl.ds("DEC").de("YEA").setString( normal.ds("DEC").ds("REF").de("YER").getString("") ) ;
			decl.ds("DEC").de("REF").setString( AWUtil.getRefNbr( normal.ds("DEC").ds("REF").de("NBR").getString("") ) ) ;
			decl.ds("DEC").de("COD").setString( CASH_DECLARANT ) ;
			
		    decl.de("DID").tryToSetContent( normal.de("DID").getContent());
		    decl.de("STA").tryToSetContent( C_PaymentOrder.STATUS.ORIGINAL.getStatusId() );
		    
		    //check if the declaration has been paid or refunded...
		    String error="" ;
		    // The order of these tests matters, because a receipt serial overrides the amount
		    // error. An amount of 0 with no serial cannot be paid, -50 with a serial reads as
		    // refunded, and 100 with a serial reads as already paid. The derived fields stay
		    // filled even when an error is set.
		    BigDecimal tbp = GlobalConfigUtilities.getBigDecimal(normal.ds("FIN").ds("AMT").de("TBP"), "NMU", BigDecimal.ZERO);
		    String receiptSerial = normal.ds("IDE").ds("RCP").de("SER").getString("") ;
		    
		    if ( tbp.compareTo(BigDecimal.ZERO) <= 0 )
		    		error = lng("Declaration cannot be paid. Amount to be paid is less than or equal to zero") ;
		    
		    if( !"".equals(receiptSerial) ){
		    	if ( tbp.compareTo(BigDecimal.ZERO) < 0 )
		    		error = lng("Declaration already refunded") ;
		    	else
		    		error = lng("Declaration already paid") ;
		    }

		    if( !"".equals(error) ){
		    	setError( declarationRef , error , KernelEventConstants.DATA_VERIFY );
		    }else
		    	doc.clearMessages0(declarationRef);
	    }
	    
	    // The window opens whenever the document holds any error, including errors raised by other
	    // rules.
	    if( doc.hasErrors() && ! doc.isErrorWindowVisible() )
			doc.setErrorWindowVisible( true );
	    
	    return ;
	}//end apply()
   
	/**
	 * Nulls the six fields derived from the declaration. The four reference fields and DEC.COD are
	 * left as entered.
	 */
	private void resetDeclarationInfo(DataSet decl){
    	decl.de("DID").tryToSetContentNull();
    	decl.de("STA").tryToSetContentNull();
    	decl.de("AMT").tryToSetContentNull();
    	decl.de("MOD").tryToSetContentNull();
    	decl.ds("DEC").de("YEA").tryToSetContentNull();
    	decl.ds("DEC").de("REF").tryToSetContentNull();
	}
	
	// quick alias to createMessage()
	  public static String lng(String property) {
		  return IntlObj.createMessage("un.asyacc", property);
	  }
}//end class
