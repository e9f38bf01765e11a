/* Stand-in for the UN kernel (not available): lookup formats, kept as their text. */
package un.kernel.client;

public class FormatDictionary {

	private static final FormatDictionary INSTANCE = new FormatDictionary();

	public static FormatDictionary getInstance() {
		return INSTANCE;
	}

	public String getLookupFormat(String format) {
		return format;
	}
}
