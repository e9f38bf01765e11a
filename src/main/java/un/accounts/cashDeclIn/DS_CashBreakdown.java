package un.accounts.cashDeclIn;

/**
 * A line of the cash breakdown of a Cash Declaration In receipt.
 */
public class DS_CashBreakdown extends un.accounts.paymentorder.DS_CashBreakdown {
}
