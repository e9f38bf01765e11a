/* Stand-in for the UN kernel utilities (not available): declaration model and reference number. */
package un.kernel.util;

public class AWUtil {

	/** The model: type of declaration and procedure ("IM" and "4" give "IM 4"), at most length characters. */
	public static String getModel(String typeDeclaration, String typeProcedure, int length) {
		String model = (typeDeclaration + " " + typeProcedure).trim();
		return model.length() > length ? model.substring(0, length) : model;
	}

	/** The declarant's reference number as shown. */
	public static String getRefNbr(String number) {
		return number == null ? "" : number.trim();
	}
}
