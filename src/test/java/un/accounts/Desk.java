package un.accounts;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import so.kernel.client.DesktopMain;
import so.kernel.core.DataField;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.VisualFacet;
import un.adtcommons.client.visual.KVisualDocument;

/** Drives a document as the desktop and its pages do; keeps what the dialogs printed. */
public class Desk {

	public final KVisualDocument vd;
	public final Document doc;
	private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

	static {
		System.setProperty("asyacc.store", Path.of("target", "test-store-" + System.nanoTime()).toString());
		System.setOut(new PrintStream(OUT, true));
	}

	public Desk(String documentClass, String operation, String reference) throws Exception {
		vd = DesktopMain.open(documentClass, operation, reference);
		doc = vd.getDocument();
	}

	/** Types a value into the element's field. */
	public Desk type(DataField field, Object value) {
		VisualFacet.commit(field, value);
		vd.refresh();
		return this;
	}

	/** Presses a button that fires the event. */
	public Desk press(int eventId) {
		doc.fire(new KernelEvent(doc, eventId));
		vd.refresh();
		return this;
	}

	public boolean finalAction() {
		return DesktopMain.finalAction(vd) != null;
	}

	/** What the dialogs printed since the last call. */
	public static String dialogs() {
		String text = OUT.toString();
		OUT.reset();
		return text;
	}

	public String errors() {
		return String.join("\n", doc.getErrorMessages());
	}
}
