/* Stand-in for the SO kernel (framework not available): an integer column of a table bound to a sub-dataset's lines. */
package so.kernel.core.client.facets;

import javax.swing.JTextField;

import so.kernel.core.SubDataSet;

public class VisualFacetJInteger extends VisualFacetBigDecimal {

	public VisualFacetJInteger(SubDataSet dataSet, JTextField field) {
		super(null, field, "INT", false);
	}
}
