package un.accounts.cashOthIn;

/**
 * Names of the Cash Other In receipt.
 */
public interface C_cashOthIn {
}
