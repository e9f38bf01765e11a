/* Stand-in for the ADT commons library (not available): changes a rendered table cell. */
package un.adtcommons.client.swing;

import java.awt.Component;

import javax.swing.JTable;

public interface RendererModifier {

	void modify(Component component, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column);
}
