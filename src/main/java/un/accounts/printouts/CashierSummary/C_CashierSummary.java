package un.accounts.printouts.CashierSummary;

/**
 * Names of the Cashier Summary printout.
 */
public interface C_CashierSummary {
}
