/* Stand-in for the ADT commons library (not available): the visual document, its forms as tabs that can be hidden, and its Action menu. */
package un.adtcommons.client.visual;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import so.kernel.client.VisualForm;
import so.kernel.core.Document;

public class KVisualDocument extends JPanel {
	private static final long serialVersionUID = 1L;

	protected JMenu jMenuAction = new JMenu("Action");
	private final JTabbedPane tabs = new JTabbedPane();
	private final List<VisualForm> forms = new ArrayList<>();
	private final List<VisualForm> visible = new ArrayList<>();
	private transient Document document;
	private String title = "";
	private transient Runnable afterRefresh = () -> { };

	public KVisualDocument() {
		super(new BorderLayout());
		add(tabs, BorderLayout.CENTER);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public JMenu getActionMenu() {
		return jMenuAction;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public Document getDocument() {
		return document;
	}

	public void initializeForms() {
	}

	protected void initRules() {
	}

	/** Runs the initRules hook (the launcher's call). */
	public void startRules() {
		initRules();
	}

	public void addForm(VisualForm form) {
		form.initializePages();
		form.getPages().forEach(page -> page.attach(document, this));
		forms.add(form);
		setFormVisible(form, true);
	}

	public int getVisualFormCount() {
		return forms.size();
	}

	public VisualForm getVisualFormAt(int index) {
		return forms.get(index);
	}

	public void setFormVisible(String title, boolean show) {
		for (VisualForm form : forms) {
			if (form.getTitle().equals(title)) {
				setFormVisible(form, show);
			}
		}
	}

	public void setFormVisible(VisualForm form, boolean show) {
		if (form == null || show == visible.contains(form)) {
			return;
		}
		if (show) {
			int index = 0;
			for (VisualForm other : forms.subList(0, forms.indexOf(form))) {
				index += visible.contains(other) ? 1 : 0;
			}
			visible.add(index, form);
			tabs.insertTab(form.getTitle(), null, form, null, index);
		} else {
			visible.remove(form);
			tabs.remove(form);
		}
	}

	public boolean isFormVisible(VisualForm form) {
		return visible.contains(form);
	}

	public VisualForm getSelectedForm() {
		return (VisualForm) tabs.getSelectedComponent();
	}

	public void setSelectedForm(VisualForm form) {
		tabs.setSelectedComponent(form);
	}

	public List<VisualForm> getForms() {
		return forms;
	}

	/** What the window does after the pages were shown again. */
	public void setAfterRefresh(Runnable afterRefresh) {
		this.afterRefresh = afterRefresh;
	}

	/** Shows the document's contents again on every page. */
	public void refresh() {
		forms.forEach(form -> form.getPages().forEach(AWVisualTemplate::refresh));
		afterRefresh.run();
	}
}
