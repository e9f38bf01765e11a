/*
 * Reads an assessed customs declaration from the server using the office code and the assessment
 * year, serial and number typed into TMP/SAD, then compares its parties with the declarant and
 * company on the document. When the checks pass, it copies the amount to be paid, model,
 * declaration year, reference and declarant into TMP/SAD, and it may also fill the TRA name and
 * address. When they fail, it clears those derived fields, attaches an error to the relevant field
 * group and opens the error window. The class has no instance fields and takes everything from the
 * event, so one shared object serves every document.
 */
package un.accounts.cashDeclIn.client.rules;

import java.math.BigDecimal;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.accounts.cashDeclIn.D_cashDeclIn;
import un.globalConfig.util.GlobalConfigUtilities;
import un.kernel.util.AWUtil;

public class R_getAssessedAmount extends Rule {

	private static R_getAssessedAmount instance = null;

	private R_getAssessedAmount() {
	}

	public final static R_getAssessedAmount sharedInstance() {
		if (instance == null) {
			instance = new R_getAssessedAmount();
		}
		return instance;
	}

	public void apply(final KernelEvent e) {

		D_cashDeclIn doc = ((D_cashDeclIn) e.getData().getDocument());
		DataSet decl = doc.ds("TMP").ds("SAD");
		DataSet ass = doc.ds("TMP").ds("SAD").ds("ASS");

		// If any of the assessment number, year or serial or the office code is blank, earlier
		// derived values are cleared and no server call is made.
		if (ass.de("NBR").getString("").equals("")
				|| ass.de("YEA").getString("").equals("")
				|| ass.de("SER").getString("").equals("")
				|| "".equals(decl.ds("CUO").de("COD")
						.getString(""))) {
			resetDeclarationInfo(decl);
			return;
		}

		// The request carries IDE/COD, ASS year, serial and number, and TRA company and declarant
		// codes.
		DataSet source = new DataSet();
		source.seg("IDE").add("COD")
				.copyFrom(decl.ds("CUO").de("COD"));
		DataSet sAss = source.seg("ASS");
		sAss.add("YEA").copyFrom(
				decl.ds("ASS").de("YEA"));
		sAss.add("SER").copyFrom(
				decl.ds("ASS").de("SER"));
		sAss.add("NBR").copyFrom(
				decl.ds("ASS").de("NBR"));

		DataSet sTra = source.seg("TRA");
		sTra.seg("CMP").add("COD")
				.copyFrom(doc.ds("TRA").ds("CMP").de("COD"));
		sTra.seg("DEC").add("COD")
				.copyFrom(doc.ds("TRA").ds("DEC").de("COD"));

		// read the assessed declaration from the server
		TransactionEvent te = doc
				.applyMiddleEvent(1028,
						source);

		// Error target groups: cleanCheck covers all six input fields, declarationRef the office
		// and assessment fields, declarantAndRef and companyAndRef add one party code, and
		// declarantAndCompany holds just the two party codes.
		MessageDestination cleanCheck = getList(new MessageDestination[] { decl.ds("CUO")
				.de("COD"), decl.ds("ASS").de("YEA"), decl
				.ds("ASS").de("SER"), decl.ds("ASS")
				.de("NBR"), doc.ds("TRA").ds("CMP")
				.de("COD"), doc.ds("TRA").ds("DEC").de(
				"COD") });

		MessageDestination declarationRef = getList(new MessageDestination[] { decl.ds("CUO").de(
				"COD"), decl.ds("ASS").de("YEA"), decl.ds(
				"ASS").de("SER"), decl.ds("ASS").de(
				"NBR") });

		MessageDestination declarantAndRef = getList(new MessageDestination[] { decl.ds("CUO").de(
				"COD"), decl.ds("ASS").de("YEA"), decl.ds(
				"ASS").de("SER"), decl.ds("ASS").de(
				"NBR"), doc.ds("TRA").ds("DEC").de(
				"COD") });

		MessageDestination companyAndRef = getList(new MessageDestination[] { decl.ds("CUO").de(
				"COD"), decl.ds("ASS").de("YEA"), decl.ds(
				"ASS").de("SER"), decl.ds("ASS").de(
				"NBR"), doc.ds("TRA").ds("CMP").de(
				"COD") });

		MessageDestination declarantAndCompany = getList(new MessageDestination[] { doc.ds("TRA").ds("CMP")
				.de("COD"), doc.ds("TRA").ds("DEC")
				.de("COD") });

		DataSet dest = te.getResult();
		// A null result ends the rule with nothing changed or reported.
		if (dest == null)
			return;
		DocumentRead_Item item = (DocumentRead_Item) dest.getContent();
		// no declaration found
		if (item.getType() == 3) {
			// Clearing stops values from an earlier lookup surviving a failed one.
			resetDeclarationInfo(decl);
			setError(declarationRef, lng("Declaration not assessed or declaration inexistent"),
					KernelEventConstants.DATA_VERIFY);
			if (!doc.isErrorWindowVisible())
				doc.setErrorWindowVisible(true);
			return;
		}

		DataSet normal = item.getDataSet();
		
		if (normal != null) {
			// An IND of "8" or "4" blocks with the query message; unlike the other failures, this
			// branch leaves the derived fields as they are.
			boolean notCleared =
		            normal.ds("PTY").ds("COL").de("IND")
		                    .getString("").trim()
		                    .equals("8")
		                    || normal.ds("PTY").ds("COL").de("IND")
		                            .getString("").trim()
		                            .equals("4");
			if (notCleared) {
				setError(declarationRef,lng("Declaration was queried and is pending a post entry operation by the Querying Officer."),KernelEventConstants.DATA_VERIFY);
					if (!doc.isErrorWindowVisible())
					doc.setErrorWindowVisible(true);
				return;
			}

			boolean decDec = false;
			boolean comDec = false;
			String decCode = doc.ds("TRA").ds("DEC").de("COD").getString("").trim(); ;
			String cmpCode = doc.ds("TRA").ds("CMP").de("COD").getString("").trim(); ;
			String CASH_DECLARANT = normal.ds("DEC").de("COD").getString("").trim(); ;
			String CASH_COMPANY = "";
			// For flow "I" the declaration's company is CMP/CON/COD, otherwise CMP/EXP/COD; the
			// same choice picks the name at the TRA fill below.
			if("I".equals(normal.ds("PTY").de("FLW").getString("").trim()))
				CASH_COMPANY = normal.ds("CMP").ds("CON").de("COD").getString("").trim(); 
			else
				CASH_COMPANY = normal.ds("CMP").ds("EXP").de("COD").getString("").trim(); 

			// Example: declarant "D1" entered with company blank against declaration declarant
			// "D2" sets decDec; declarant matching but company "C1" against "C2" sets comDec.
			if (!decCode.equals("") && !(decCode.equals(CASH_DECLARANT)))
				decDec = true;
			if (!decCode.equals("") && cmpCode.equals("")
					&& !(decCode.equals(CASH_DECLARANT)))
				decDec = true;

			if (!decCode.equals("") && !cmpCode.equals("")) {
				if (!(decCode.equals(CASH_DECLARANT)))
					decDec = true;
				if (!(cmpCode.equals(CASH_COMPANY)))
					comDec = true;
			}

			if (decCode.equals("") && !cmpCode.equals("")
					&& !(cmpCode.equals(CASH_COMPANY))) {
				comDec = true;

			}

			// With neither party entered, only a declaration with no parties passes; otherwise an
			// error lands on both party fields, and if the declaration names only a declarant,
			// processing continues and the fields are still filled.
			if (decCode.equals("") && cmpCode.equals("")) {
				if (CASH_COMPANY.equals("") && CASH_DECLARANT.equals("")) {
					comDec = false;
					decDec = false;
				} else {
					setError(declarantAndCompany,lng("Either declarant or company is mandatory"),cleanCheck,KernelEventConstants.DATA_VERIFY);

					if (!CASH_COMPANY.equals(""))
						comDec = true;
				}

			}

			// Declarant mismatch is tested first, so when both parties mismatch only the declarant
			// error is reported.
			if (decDec) {
				resetDeclarationInfo(decl);
				setError(declarantAndRef, lng("Declarant and declaration incompatible"),
						cleanCheck, KernelEventConstants.DATA_VERIFY);
				if (!doc.isErrorWindowVisible())
					doc.setErrorWindowVisible(true);
				return;
			}

			if (comDec) {
				resetDeclarationInfo(decl);
				setError(companyAndRef, lng("Company and declaration incompatible"), cleanCheck,
						KernelEventConstants.DATA_VERIFY);
				if (!doc.isErrorWindowVisible())
					doc.setErrorWindowVisible(true);
				return;
			}

			// The amount to be paid falls back to zero through getBigDecimal's default argument.
			decl.de("AMT").tryToSetContent(
					GlobalConfigUtilities.getBigDecimal(normal.ds("FIN")
							.ds("AMT").de("TBP"), "NMU", BigDecimal.ZERO));

			String typeDeclaration = normal.ds("IDE").ds("TYP").de("SAD")
					.getString("").trim(); 
			String typeProcedure = normal.ds("IDE").ds("TYP").de(
					"PRC").getString("").trim(); 

			decl.de("MOD").setString(
					AWUtil.getModel(typeDeclaration,
							typeProcedure, 4));

			decl.ds("DEC").de("YEA").setString(
					normal.ds("DEC").ds("REF").de("YER").getString(""));

			decl.ds("DEC").de("REF").setString(
					AWUtil.getRefNbr(normal.ds("DEC").ds("REF").de(
							"NBR").getString("")));

			decl.ds("DEC").de("COD").setString(CASH_DECLARANT);

			DataSet tra = doc.ds("TRA");
			// Name and address are only copied when the user entered neither a declarant nor a
			// company code.
			if (tra.ds("DEC").de("COD").getString("").trim().equals("")
					&& tra.ds("CMP").de("COD").getString("").trim()
							.equals("")) {
				String namAndAddr;
				if("I".equals(normal.ds("PTY").de("FLW").getString("").trim()))
					namAndAddr = normal.ds("CMP").ds("CON").de("NAM").getString("").trim();
				else
					namAndAddr = normal.ds("CMP").ds("EXP").de("NAM").getString("").trim();
				// first line is the name, the remaining lines the address
				String[] value = namAndAddr.split("\n");
				if (value != null) {
					// split always yields at least one element, so "Name\nLine1\nLine2" gives name
					// "Name" and address "Line1\nLine2".
					tra.de("NAM").setString(value[0]); 
					StringBuilder sb = new StringBuilder();
					for(int i = 1; i < value.length; i++) {
						if(i > 1) 
							sb.append("\n");
						sb.append(value[i]);
					}
					tra.de("ADD").setString(sb.toString()); 

				}
			}

			// The payment checks run in order and each later match overwrites the earlier message;
			// a receipt serial wins, so a TBP of -10 with a serial gives "already refunded".
			String error = "";  
			BigDecimal tbp = GlobalConfigUtilities.getBigDecimal(normal.ds("FIN")
					.ds("AMT").de("TBP"), "NMU", BigDecimal.ZERO);
			BigDecimal dty = GlobalConfigUtilities.getBigDecimal(normal.ds("FIN")
					.ds("AMT").de("DTY"), "NMU", BigDecimal.ZERO);
	        String creditAccount = normal.ds("FIN").de("ACC").getString("");
	        String receiptSerial = normal.ds("IDE").ds("RCP").de("SER").getString("");
			
			if (tbp.compareTo(BigDecimal.ZERO) < 0)
				error = lng("Declaration cannot be paid, it must be refunded");
		      
		     if (!"".equals(creditAccount) && tbp.compareTo(dty) == 0)
		        error = lng("Declaration must be paid by credit");
		     
		     if (!"".equals(receiptSerial)){
		        	if (tbp.compareTo(BigDecimal.ZERO) < 0)
				error = lng("Declaration already refunded");
		        else
		        	error = lng("Declaration already paid");
		     }

			// Derived fields are already filled at this point, so a payment error is reported
			// alongside them rather than clearing them.
			if (!"".equals(error))
				setError(declarationRef, error, KernelEventConstants.DATA_VERIFY);
			else
				doc.clearMessages0(declarationRef);

		} 
		// Also reached when the declaration data set is null, and after the "either declarant or
		// company" error, which does not return.
		if (doc.hasErrors() && !doc.isErrorWindowVisible())
			doc.setErrorWindowVisible(true);

	}
	
	/**
	 * Clears only the four derived fields; the TRA name and address and DEC/COD keep their values.
	 */
	private void resetDeclarationInfo(DataSet decl){
		decl.de("AMT").tryToSetContentNull();
		decl.de("MOD").tryToSetContentNull();
		decl.ds("DEC").de("YEA").tryToSetContentNull();
		decl.ds("DEC").de("REF").tryToSetContentNull();
	}

    public static String lng(final String property) {
        return IntlObj.createMessage("un.asyacc", property);
    }
}
