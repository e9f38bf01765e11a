package un.accounts.cashOthIn;

/**
 * A line of the cash breakdown of a Cash Other In receipt.
 */
public class DS_CashBreakdown extends un.accounts.paymentorder.DS_CashBreakdown {
}
