/* Stand-in for the SO kernel (framework not available): a form (a tab of the visual document) showing its page. */
package so.kernel.client;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import un.adtcommons.client.visual.AWVisualTemplate;

public class VisualForm extends JPanel {
	private static final long serialVersionUID = 1L;

	private final String title;
	private final List<AWVisualTemplate> pages = new ArrayList<>();

	public VisualForm(String title) {
		super(new BorderLayout());
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void initializePages() {
	}

	/** The forms of this client hold one page each, shown in a scroll pane. */
	public void addPage(AWVisualTemplate page) {
		pages.add(page);
		JScrollPane scroll = new JScrollPane(page);
		scroll.getVerticalScrollBar().setUnitIncrement(20);
		add(scroll, BorderLayout.CENTER);
	}

	public List<AWVisualTemplate> getPages() {
		return pages;
	}

	public AWVisualTemplate getSelectedPage() {
		return pages.get(0);
	}
}
