/*
 * Computes a cash breakdown line's amount in the TMPCBD set as quantity times denomination times
 * exchange rate, and writes the result to TMPCBD AMT.
 */
package un.accounts.paymentorder.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.accounts.paymentorder.D_PaymentOrder;

/** A rule of Payment Order
 *  Description: To calculate Amount based on cash breakdown
 */

public class R_CalculateAmount extends Rule {

	private D_PaymentOrder doc;


	public R_CalculateAmount(D_PaymentOrder doc) {
		this.doc = doc;
	}

	/** Apply cash breakdown rule*/
	protected void apply(KernelEvent e) {

		// The document comes from the field that fired the event, so it replaces the one given to
		// the constructor on every call.
		DataField d = e.getDataField();
		doc = (D_PaymentOrder)d.getDocument();
		if (doc == null) {
			return;
		}

		//Exchange rate
		double rat=doc.ds( "TMPCBD").ds("CUR").de("RAT").getDouble(0);
		//Quantity
		int qty=0;
		//Denomination
		double dnt=0;
		// An empty quantity or denomination stays zero, which gives an amount of 0, and a quantity
		// that is not an integer makes parseInt throw; for example, 3 notes of 50 at rate 1.2 give
		// 180.0.
		if(doc.ds( "TMPCBD").de("QTY").getContent()!=null){
			qty=Integer.parseInt( doc.ds( "TMPCBD").de("QTY").getContent().toString());
		}

		if(doc.ds( "TMPCBD").de("DNT").getContent()!=null){
			dnt=Double.parseDouble( doc.ds( "TMPCBD").de("DNT").getContent().toString());
		}

		doc.ds( "TMPCBD").de("AMT").tryToSetContent(qty*dnt*rat);
	}

	private static String lng(String property){
		return IntlObj.createMessage("un.asyacc", property);
	}
}
