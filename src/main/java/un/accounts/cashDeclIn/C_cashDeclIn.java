package un.accounts.cashDeclIn;

/**
 * Names of the Cash Declaration In receipt.
 */
public interface C_cashDeclIn {
}
