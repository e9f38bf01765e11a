/* Stand-in for the ADT commons library (not available): a read-only table with the page's font and row height. */
package un.adtcommons.client.swing;

import java.awt.Font;

import javax.swing.JTable;

public class KTable extends JTable {
	private static final long serialVersionUID = 1L;

	public KTable(Font font, int rowHeight, boolean opaque) {
		setFont(font);
		setRowHeight(rowHeight);
		setOpaque(opaque);
	}

	/** Column widths, and alignments (SwingConstants, 0 = as rendered) when given. */
	public void customizeTable(int[] widths, int[] aligns) {
		for (int i = 0; i < widths.length && i < getColumnCount(); i++) {
			getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
			if (aligns != null && aligns[i] != 0) {
				javax.swing.table.DefaultTableCellRenderer renderer = new javax.swing.table.DefaultTableCellRenderer();
				renderer.setHorizontalAlignment(aligns[i]);
				getColumnModel().getColumn(i).setCellRenderer(renderer);
			}
		}
	}
}
