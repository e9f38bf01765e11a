package un.accounts.cashOthIn;

import so.kernel.core.KNumberedSubDocument;

/**
 * An other transaction of the receipt: transaction code, reference and amount.
 */
public class DS_cashOth extends KNumberedSubDocument implements C_cashOthIn {

	public DS_cashOth() {
		super("COD", "REF", "AMT");
	}
}
