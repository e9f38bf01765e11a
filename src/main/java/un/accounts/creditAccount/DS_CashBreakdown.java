package un.accounts.creditAccount;

/**
 * A line of the cash breakdown of a Credit Account receipt.
 */
public class DS_CashBreakdown extends un.accounts.paymentorder.DS_CashBreakdown {
}
