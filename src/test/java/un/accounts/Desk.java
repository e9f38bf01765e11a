package un.accounts;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Properties;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualForm;
import so.kernel.core.DataField;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.VisualFacet;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.adtcommons.client.visual.KVisualDocument;
import un.globalConfig.util.GlobalConfigUtilities;

/** Drives a document as the desktop and its pages do; keeps what the dialogs printed. */
public class Desk {

	public final KVisualDocument vd;
	public final Document doc;
	private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

	static {
		// A new store path per test JVM, made unique by nanoTime under target.
		System.setProperty("asyacc.store", Path.of("target", "test-store-" + System.nanoTime()).toString());
		// Stdout is replaced once for the whole JVM, before any Desk exists; dialogs() reads and
		// clears it.
		System.setOut(new PrintStream(OUT, true));
	}

	public Desk(String documentClass, String operation, String reference) throws Exception {
		vd = DesktopMain.open(documentClass, operation, reference);
		doc = vd.getDocument();
	}

	/** Opens a new document as a site would have it with cash control off and no control amount set. */
	public static Desk newWithoutCashControl(String documentClass) throws Exception {
		GlobalConfigUtilities.getProperty("");
		Field field = GlobalConfigUtilities.class.getDeclaredField("settings");
		field.setAccessible(true);
		Properties settings = (Properties) field.get(null);
		// The copy is restored with putAll, which brings back changed and removed keys but does
		// not remove keys added meanwhile.
		Properties saved = (Properties) settings.clone();
		settings.setProperty("Client.asyacc.cashControlEnabled", "N");
		settings.remove("Client.asyacc.cashControlAmount");
		try {
			// The override lasts only while the document opens; any later read of the settings
			// sees the saved values.
			return new Desk(documentClass, "New", null);
		} finally {
			settings.putAll(saved);
		}
	}

	/** Types a value into the element's field on its page (a Boolean ticks it), or sets it when no page shows it. */
	public Desk type(DataField field, Object value) {
		for (VisualForm form : vd.getForms()) {
			for (AWVisualTemplate page : form.getPages()) {
				for (VisualFacet<?> facet : page.getFacets()) {
					// Identity comparison: the facet must hold this very element.
					if (facet.getData() == field) {
						enter(facet.getComponent(), value);
						return this;
					}
				}
			}
		}
		// When no page shows the element, the value is committed directly, with no enabled check.
		VisualFacet.commit(field, value);
		vd.refresh();
		return this;
	}

	/**
	 * A disabled field throws. A component that is neither text nor combo must be an
	 * AbstractButton, and only Boolean.TRUE ticks it; null or anything else unticks it.
	 */
	private static void enter(JComponent component, Object value) {
		if (!component.isEnabled()) {
			throw new IllegalStateException("The field is disabled");
		}
		String text = value == null ? "" : value.toString();
		if (component instanceof JTextComponent) {
			((JTextComponent) component).setText(text);
			for (FocusListener listener : component.getFocusListeners()) {
				// setText fires no focus event, so focus-lost is sent by hand to run the listeners
				// that act on leaving the field.
				listener.focusLost(new FocusEvent(component, FocusEvent.FOCUS_LOST));
			}
		} else if (component instanceof JComboBox) {
			JComboBox<?> box = (JComboBox<?>) component;
			// Both the editor and the selection are set, so editable and non-editable combos both
			// take the text.
			box.getEditor().setItem(text);
			box.setSelectedItem(text);
		} else {
			((AbstractButton) component).setSelected(Boolean.TRUE.equals(value));
		}
	}

	/** Presses a button that fires the event. */
	public Desk press(int eventId) {
		doc.fire(new KernelEvent(doc, eventId));
		vd.refresh();
		return this;
	}

	public boolean finalAction() {
		// Passes only when finalAction returns a non-null result.
		return DesktopMain.finalAction(vd) != null;
	}

	/** What the dialogs printed since the last call. */
	public static String dialogs() {
		// The buffer is static and shared by every Desk. Call this once to discard earlier output
		// before the step being checked.
		String text = OUT.toString();
		OUT.reset();
		return text;
	}

	public String errors() {
		return String.join("\n", doc.getErrorMessages());
	}
}
