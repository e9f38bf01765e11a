/* Stand-in for the ADT commons library (not available): adds the entry fields as a line of a table's sub-dataset, or removes the selected line. */
package un.adtcommons.client.rules;

import java.lang.reflect.Method;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.VisualForm;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.swing.KOptionPane;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.adtcommons.client.visual.KVisualDocument;

public class R_ManageTableActions extends Rule {

	private final KVisualDocument vd;
	private final int addEvent;
	private final String subDataSet;
	private final String[] from;
	private final String[] to;
	private final boolean[] keys;
	private final boolean[] delete;
	private final Integer verifyEvent;
	private final String tableGetter;
	private boolean showWarningAddMessage;
	private String warningAddMessage = IntlObj.createMessage("un.adtcommons", "Item already exists in the list");

	public R_ManageTableActions(KVisualDocument vd, int addEvent, int removeEvent, boolean editable, String subDataSet,
			String[] from, String[] to, boolean[] keys, boolean[] delete, Integer verifyEvent, String tableGetter) {
		this.vd = vd;
		this.addEvent = addEvent;
		this.subDataSet = subDataSet;
		this.from = from;
		this.to = to;
		this.keys = keys;
		this.delete = delete;
		this.verifyEvent = verifyEvent;
		this.tableGetter = tableGetter;
	}

	public void setShowWarningAddMessage(boolean show) {
		showWarningAddMessage = show;
	}

	public void setWarningAddMessage(String message) {
		warningAddMessage = message;
	}

	@Override
	protected void apply(KernelEvent e) {
		Document doc = vd.getDocument();
		KNumberedSubDataSet lines = (KNumberedSubDataSet) doc.ds(subDataSet);
		if (e.getID() != addEvent) {
			int row = table().getSelectedRow();
			if (row >= 0 && row < lines.countDocuments()) {
				lines.deleteDocument(row + 1);
				table().clearSelection();
			}
			return;
		}
		if (verifyEvent != null) {
			KernelEvent verify = new KernelEvent(doc, verifyEvent);
			doc.fire(verify);
			if (verify.isConsumed()) {
				e.consume();
				return;
			}
		}
		for (int i = 0; i < from.length; i++) {
			DataField field = field(doc, from[i]);
			if (field.getErrorStatus() == Data.ERROR || keys[i] && field.getContent() == null) {
				e.consume();
				return;
			}
		}
		for (int rank = 1; rank <= lines.countDocuments(); rank++) {
			if (sameKey(doc, lines.at(rank))) {
				if (showWarningAddMessage) {
					KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), warningAddMessage, "Warning", JOptionPane.WARNING_MESSAGE);
				}
				e.consume();
				return;
			}
		}
		KNumberedSubDocument line = lines.at(lines.countDocuments() + 1);
		for (int i = 0; i < from.length; i++) {
			field(line, to[i]).tryToSetContent(field(doc, from[i]).getContent());
		}
		for (int i = 0; i < from.length; i++) {
			if (delete[i]) {
				field(doc, from[i]).tryToSetContentNull();
			}
		}
		call("jumpFocusOn", addEvent);
	}

	private boolean sameKey(Document doc, KNumberedSubDocument line) {
		boolean any = false;
		for (int i = 0; i < from.length; i++) {
			if (keys[i]) {
				any = true;
				if (!field(doc, from[i]).getString("").equals(field(line, to[i]).getString(""))) {
					return false;
				}
			}
		}
		return any;
	}

	private static DataField field(so.kernel.core.DataSet ds, String path) {
		return (DataField) ds.node(path);
	}

	private JTable table() {
		return (JTable) call(tableGetter, null);
	}

	/** Calls the page method of that name (with the event id when given) on the page that has it. */
	private Object call(String method, Integer argument) {
		for (VisualForm form : vd.getForms()) {
			for (AWVisualTemplate page : form.getPages()) {
				try {
					Method m = argument == null ? page.getClass().getMethod(method) : page.getClass().getMethod(method, int.class);
					return argument == null ? m.invoke(page) : m.invoke(page, argument);
				} catch (NoSuchMethodException ex) {
					// not on this page
				} catch (ReflectiveOperationException ex) {
					throw new IllegalStateException(ex);
				}
			}
		}
		return null;
	}
}
