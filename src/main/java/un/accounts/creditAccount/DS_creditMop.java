package un.accounts.creditAccount;

import so.kernel.core.KNumberedSubDocument;

/**
 * A means of payment credited to the account: code and amount.
 */
public class DS_creditMop extends KNumberedSubDocument implements C_creditAccount {

	public DS_creditMop() {
		super(COD, AMT);
	}
}
