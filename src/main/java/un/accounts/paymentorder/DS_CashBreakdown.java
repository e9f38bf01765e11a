package un.accounts.paymentorder;

import so.kernel.core.KNumberedSubDocument;

/**
 * A line of the cash breakdown: denomination, value, quantity, currency, rate and amount.
 */
public class DS_CashBreakdown extends KNumberedSubDocument {

	public DS_CashBreakdown() {
		super("RNK", "DSC", "DNT", "QTY", "COD", "RAT", "AMT");
	}
}
