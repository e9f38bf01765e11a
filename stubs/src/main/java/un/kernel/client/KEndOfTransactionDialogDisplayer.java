/* Stand-in for the UN kernel (not available): shows the end-of-transaction dialog. */
package un.kernel.client;

import so.kernel.client.KEndOfTransactionDialog;

public class KEndOfTransactionDialogDisplayer {

	public static void showKEndOfTransaction(KEndOfTransactionDialog dialog) {
		dialog.display();
	}
}
