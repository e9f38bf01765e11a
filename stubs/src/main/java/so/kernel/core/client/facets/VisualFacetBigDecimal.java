/* Stand-in for the SO kernel (framework not available): an amount in a numeric format (NMU, FMU, RAT, INT). */
package so.kernel.core.client.facets;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JTextField;

import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import un.globalConfig.util.GlobalConfigUtilities;

public class VisualFacetBigDecimal extends VisualFacetJTextField {

	/** A numeric column of a table bound to the dataset's lines. */
	public VisualFacetBigDecimal(DataSet dataSet, JTextField field) {
		this(null, field, "NMU", false);
	}

	/** An integer format gives Integer contents, the others BigDecimal; positive refuses a negative value. */
	public VisualFacetBigDecimal(DataField data, JTextField field, String format, boolean positive) {
		super(data, field, text -> parse(text, format, positive), content -> print(content, format));
		field.setHorizontalAlignment(JTextField.RIGHT);
	}

	private static Object parse(String text, String format, boolean positive) {
		if (text.isEmpty()) {
			return null;
		}
		BigDecimal value = new BigDecimal(text.replace(",", ""));
		if (positive && value.signum() < 0) {
			throw new IllegalArgumentException("negative");
		}
		int scale = GlobalConfigUtilities.scale(format);
		return scale == 0 ? (Object) value.intValueExact() : value.setScale(scale, RoundingMode.HALF_UP);
	}

	/** The content in the numeric format (as it is when it is not a number). */
	public static String print(Object content, String format) {
		if (content == null || content.toString().isEmpty()) {
			return "";
		}
		try {
			return new BigDecimal(content.toString()).setScale(GlobalConfigUtilities.scale(format), RoundingMode.HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return content.toString();
		}
	}
}
