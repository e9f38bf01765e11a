/* Stand-in for the ADT commons library (not available): a cell renderer whose cells a modifier changes. */
package un.adtcommons.client.swing;

import java.awt.Component;

import javax.swing.JTable;

public class DefaultTableCellRenderer extends javax.swing.table.DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	private final transient RendererModifier modifier;

	public DefaultTableCellRenderer(RendererModifier modifier) {
		this.modifier = modifier;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		modifier.modify(component, table, value, isSelected, hasFocus, row, column);
		return component;
	}
}
