package un.accounts.cashOthIn;

import so.kernel.core.KNumberedSubDocument;

/**
 * A means of payment of the receipt: code and amount.
 */
public class DS_cashMop extends KNumberedSubDocument implements C_cashOthIn {

	public DS_cashMop() {
		super("COD", "AMT");
	}
}
