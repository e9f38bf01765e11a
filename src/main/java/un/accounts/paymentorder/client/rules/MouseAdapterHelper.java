/*
 * Gives the declarations, other transactions and means of payment tables of the payment order page
 * a right-click menu with a single Delete item. The item fires the matching removal event on the
 * page's document and then refreshes the page.
 */
package un.accounts.paymentorder.client.rules;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import so.i18n.IntlObj;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;

import un.accounts.paymentorder.client.VP_PaymentOrder;

/**
 * Right-click Delete on the declarations (1043), other transactions (1029) and means of payment (1026) tables.
 */
public class MouseAdapterHelper extends MouseAdapter {

	private final VP_PaymentOrder page;

	public MouseAdapterHelper(VP_PaymentOrder page) {
		this.page = page;
	}

	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	/**
	 * The event source has to be a JTable; a click with another button, or outside any row,
	 * returns at once.
	 */
	private void showPopup(MouseEvent e) {
		JTable table = (JTable) e.getSource();
		int row = table.rowAtPoint(e.getPoint());
		if (!SwingUtilities.isRightMouseButton(e) || row == -1) {
			return;
		}
		// Selects the row under the pointer before the menu opens, so the highlighted row is the
		// one clicked.
		table.setRowSelectionInterval(row, row);
		JPopupMenu menu = new JPopupMenu();
		JMenuItem delete = new JMenuItem(lng("Delete"));
		delete.addActionListener(a -> {
			Document doc = page.getDocument();
			doc.fire(new KernelEvent(doc, removeEvent(table)));
			page.refreshDocument();
		});
		menu.add(delete);
		menu.show(table, e.getX(), e.getY());
	}

	/**
	 * Compares table instances: any table that is neither the declarations nor the other
	 * transactions table, the means of payment table among them, gets 1026.
	 */
	private int removeEvent(JTable table) {
		if (table == page.getSadTable()) {
			return 1043;
		}
		return table == page.getOthTable() ? 1029 : 1026;
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyacc", property);
	}
}
