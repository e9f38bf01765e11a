/* Stand-in for the SO kernel (framework not available): the message of a mandatory element left empty. */
package so.kernel.core.rules;

import so.i18n.IntlObj;

public class KR_DataMandatory {

	public static String lng(String humanName) {
		return humanName + " " + IntlObj.createMessage("so.kernel", "is mandatory");
	}
}
