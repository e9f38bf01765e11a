/*
 * Element and line set names of the Credit Account receipt; each constant's value equals its own
 * name, so ds and de calls can use it in place of a literal.
 */
package un.accounts.creditAccount;

/**
 * Names of the Credit Account receipt.
 */
public interface C_creditAccount {
	String ADD = "ADD";
	String AMT = "AMT";
	String CBD = "CBD";
	String COD = "COD";
	String CSB = "CSB";
	String CTY = "CTY";
	String CUR = "CUR";
	String DNT = "DNT";
	String DSC = "DSC";
	String IDT = "IDT";
	String MOP = "MOP";
	String NAM = "NAM";
	String NBR = "NBR";
	String PYR = "PYR";
	String QTY = "QTY";
	String RAT = "RAT";
	String TDR = "TDR";
	String TMPCBD = "TMPCBD";
	String TOT = "TOT";
	String TYP = "TYP";
}
