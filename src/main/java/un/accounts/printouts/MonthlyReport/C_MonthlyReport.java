package un.accounts.printouts.MonthlyReport;

/**
 * Names of the Monthly Report printout.
 */
public interface C_MonthlyReport {
}
