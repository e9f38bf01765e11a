/*
 * Stand-in for the SO desktop (framework not available): the launcher. It opens a document with an
 * operation ("<document class> <operation> [reference]") the way the desktop joins its classes, shows it
 * in a window with its final-action button, and writes the server's texts (receipts, printouts) to files.
 */
package so.kernel.client;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import so.kernel.core.AbstractOperation;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.StartOperationEvent;
import so.swing.KOptionPane;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.adtcommons.client.visual.KVisualDocument;

public class DesktopMain {

	private static JFrame current;
	private static final List<KVisualDocument> SHOWN = new ArrayList<>();
	private static int printouts;

	/** The window of the document in use: the parent of the dialogs (null when headless). */
	public static Component sharedInstance() {
		return current;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("Usage: <document class> <operation> [reference]");
			System.exit(2);
		}
		String reference = args.length > 2 ? args[2] : null;
		SwingUtilities.invokeAndWait(() -> {
			try {
				show(open(args[0], args[1], reference));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * Opens the document: D_X, read from the server when a reference is given, the operation started, the
	 * visual document VD_X with its forms, the client rules of DC_X, the pages' facets and rules, then
	 * DOCUMENT_INIT and GUI_DOCUMENT_INIT.
	 */
	public static KVisualDocument open(String documentClass, String operation, String reference) throws ReflectiveOperationException {
		Document doc = (Document) Class.forName(documentClass).getDeclaredConstructor().newInstance();
		doc.startOperation(operation, reference);
		String name = documentClass.substring(documentClass.lastIndexOf('.') + 1).substring(2);
		String clientPackage = documentClass.substring(0, documentClass.lastIndexOf('.')) + ".client.";
		KVisualDocument vd = (KVisualDocument) Class.forName(clientPackage + "VD_" + name).getDeclaredConstructor().newInstance();
		vd.setDocument(doc);
		vd.initializeForms();
		try {
			Class<?> dcClass = Class.forName(clientPackage + "DC_" + name);
			Object dc = dcClass.getDeclaredConstructor().newInstance();
			for (int arguments = 1; arguments <= 2; arguments++) {
				for (Method method : dcClass.getDeclaredMethods()) {
					if (method.getName().equals("initRules") && method.getParameterCount() == arguments) {
						method.setAccessible(true);
						method.invoke(dc, arguments == 1 ? new Object[] {doc} : new Object[] {doc, vd});
					}
				}
			}
		} catch (ClassNotFoundException e) {
			// a document without client rules
		}
		vd.startRules();
		for (VisualForm form : vd.getForms()) {
			for (AWVisualTemplate page : form.getPages()) {
				page.initFacets();
				page.initRules();
			}
		}
		doc.fire(new KernelEvent(doc, KernelEventConstants.DOCUMENT_INIT));
		doc.fire(new KernelEvent(doc, KernelEventConstants.GUI_DOCUMENT_INIT));
		doc.setHost(event -> {
			if (event instanceof StartOperationEvent) {
				StartOperationEvent start = (StartOperationEvent) event;
				try {
					show(open(start.getDocumentClass(), start.getOperation(), null));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			} else if (event instanceof DoCloseEvent && current != null) {
				SwingUtilities.getWindowAncestor(vd).dispose();
			}
		});
		vd.refresh();
		return vd;
	}

	/** The final action of the window's button; the server's answer, or null when it was stopped. */
	public static DataSet finalAction(KVisualDocument vd) {
		Document doc = vd.getDocument();
		AbstractOperation action = doc.getFinalAction();
		DataSet result = doc.finalAction();
		vd.refresh();
		if (result == null) {
			if (doc.hasErrors()) {
				KOptionPane.showMessageDialog(current, action.getName() + " stopped:\n" + String.join("\n", doc.getErrorMessages()));
			}
			return null;
		}
		String done = action.getName() + " is done.";
		if (result.de("TXT") != null) {
			done += "\n" + writeText(doc.getClass().getSimpleName(), result.de("TXT").getString(""));
		} else {
			done += "\nReference: " + doc.getDocumentStatus();
		}
		if (!doc.hasRules(KernelEventConstants.OPERATION_DONE)) {
			KOptionPane.showMessageDialog(current, done);
		}
		return result;
	}

	/** Writes a text of the server to a file under asyacc.output (default target/printouts) and says where. */
	public static String writeText(String name, String text) {
		try {
			Path folder = Paths.get(System.getProperty("asyacc.output", "target/printouts"));
			Files.createDirectories(folder);
			Path file = folder.resolve(name + "-" + System.currentTimeMillis() + "-" + (++printouts) + ".txt");
			Files.writeString(file, text);
			return "Written to " + file.toAbsolutePath();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void show(KVisualDocument vd) {
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		Document doc = vd.getDocument();
		JFrame frame = new JFrame(vd.getTitle() + " - " + doc.getStartedOperation().getName()
				+ (doc.getDocumentStatus() == null ? "" : " " + doc.getDocumentStatus()));
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JTextArea errors = new JTextArea(4, 80);
		errors.setEditable(false);
		errors.setForeground(java.awt.Color.RED);
		JScrollPane errorWindow = new JScrollPane(errors);
		JLabel status = new JLabel(" ");
		JPanel south = new JPanel(new BorderLayout());
		south.add(errorWindow, BorderLayout.CENTER);
		south.add(status, BorderLayout.SOUTH);
		vd.setAfterRefresh(() -> {
			errors.setText(String.join("\n", doc.getErrorMessages()));
			errorWindow.setVisible(doc.isErrorWindowVisible() && doc.hasErrors());
			south.revalidate();
		});
		JMenuBar menus = new JMenuBar();
		menus.add(vd.getActionMenu());
		AbstractOperation action = doc.getFinalAction();
		if (action != null) {
			JButton button = new JButton(action.getName());
			JMenuItem item = new JMenuItem(action.getName());
			java.awt.event.ActionListener perform = e -> {
				current = frame;
				DataSet result = finalAction(vd);
				status.setText(result == null ? action.getName() + " stopped" : action.getName() + " is done");
			};
			button.addActionListener(perform);
			item.addActionListener(perform);
			vd.getActionMenu().add(item);
			menus.add(button);
		}
		frame.setJMenuBar(menus);
		frame.getContentPane().add(vd, BorderLayout.CENTER);
		frame.getContentPane().add(south, BorderLayout.SOUTH);
		frame.setSize(new Dimension(980, 800));
		frame.setLocationByPlatform(true);
		frame.addWindowFocusListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowGainedFocus(java.awt.event.WindowEvent e) {
				current = frame;
			}
		});
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosed(java.awt.event.WindowEvent e) {
				SHOWN.remove(vd);
			}
		});
		if (SHOWN.isEmpty()) {
			// the pages' own buttons and menus change the document: show it again after each of them
			Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
				if (event.getSource() instanceof AbstractButton
						&& (event.getID() == MouseEvent.MOUSE_RELEASED || event.getID() == KeyEvent.KEY_RELEASED)) {
					SwingUtilities.invokeLater(() -> new ArrayList<>(SHOWN).forEach(KVisualDocument::refresh));
				}
			}, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
		}
		SHOWN.add(vd);
		current = frame;
		vd.refresh();
		frame.setVisible(true);
	}
}
