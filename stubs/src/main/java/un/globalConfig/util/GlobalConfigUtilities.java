/* Stand-in for the global configuration library (not available): the settings file asyacc.properties and amounts in a format. */
package un.globalConfig.util;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Properties;

import so.kernel.core.DataField;

public class GlobalConfigUtilities {

	private static Properties settings;

	/** The setting, or null when unset. */
	public static synchronized String getProperty(String key) {
		if (settings == null) {
			settings = new Properties();
			try (InputStream in = GlobalConfigUtilities.class.getResourceAsStream("/asyacc.properties")) {
				if (in != null) {
					settings.load(in);
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return settings.getProperty(key);
	}

	/** The element's amount in the format's scale, or the default when it holds none. */
	public static BigDecimal getBigDecimal(DataField data, String format, BigDecimal dflt) {
		String text = data == null ? "" : data.getString("").trim();
		return text.isEmpty() ? dflt : getBigDecimal(text, format);
	}

	public static BigDecimal getBigDecimal(String value, String format) {
		return new BigDecimal(value.trim()).setScale(scale(format), RoundingMode.HALF_UP);
	}

	/** Decimals of a numeric format: two for amounts, four for rates, none for integers. */
	public static int scale(String format) {
		return "RAT".equals(format) ? 4 : "INT".equals(format) || "Nbr_of_Items".equals(format) ? 0 : 2;
	}
}
