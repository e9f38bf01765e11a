/* Stand-in for the ADT commons library (not available): a page with absolute layout, labels, borders and facets binding fields to the document. */
package un.adtcommons.client.visual;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import so.kernel.client.elf.ElfField;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetBigDecimal;
import so.kernel.core.client.facets.VisualFacetJComboBox;
import so.kernel.core.client.facets.VisualFacetJRadioButton;
import so.kernel.core.client.facets.VisualFacetJTextField;
import so.swing.IconResourcer;
import so.swing.KComboBox;
import so.swing.KPasswordField;
import so.util.TableMap;

public class AWVisualTemplate extends JPanel {
	private static final long serialVersionUID = 1L;

	/** Hands out the places that facets fill. */
	public static class ElfFieldPool {
		public ElfField getElfField() {
			return new ElfField();
		}
	}

	protected transient ElfFieldPool elfFieldPool = new ElfFieldPool();
	private transient Document document;
	private transient KVisualDocument visualDocument;
	private final transient List<VisualFacet<?>> facets = new ArrayList<>();

	public AWVisualTemplate(String module, int width, int height) {
		super(null);
		setPreferredSize(new Dimension(width, height));
	}

	/** At least the size given, and as large as what the page holds. */
	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		for (Component component : getComponents()) {
			size.width = Math.max(size.width, component.getX() + component.getWidth());
			size.height = Math.max(size.height, component.getY() + component.getHeight() + 10);
		}
		return size;
	}

	public void initVisualControlsI18n() {
		initVisualControls();
	}

	public void initVisualControls() {
	}

	public void initFacets() {
	}

	public void initRules() {
	}

	public void intermediateReinit() {
	}

	void attach(Document document, KVisualDocument visualDocument) {
		this.document = document;
		this.visualDocument = visualDocument;
	}

	public Document getDocument() {
		return document;
	}

	public DataSet ds(String name) {
		return document.ds(name);
	}

	public Data de(String name) {
		return document.de(name);
	}

	public Font getDefaultJLabelFont() {
		return new Font("Dialog", Font.PLAIN, 12);
	}

	public void elfFocusRequest(ElfField field) {
		if (field.getComponent() != null) {
			field.getComponent().requestFocusInWindow();
		}
	}

	/* ---------------- layout ---------------- */

	public void addTitleStripeAndFlag(int x, int y, int w, int h, String title) {
		JLabel stripe = new JLabel("  " + title);
		stripe.setOpaque(true);
		stripe.setBackground(new Color(40, 70, 120));
		stripe.setForeground(Color.WHITE);
		stripe.setFont(getDefaultJLabelFont().deriveFont(Font.BOLD, 14f));
		add(x, y, w, h, stripe);
	}

	public void addTitledBorder(int x, int y, int w, int h, String title) {
		JPanel border = new JPanel();
		border.setOpaque(false);
		border.setBorder(BorderFactory.createTitledBorder(title));
		add(x, y, w, h, border);
		setComponentZOrder(border, getComponentCount() - 1);
	}

	/** A label. */
	public void add(int x, int y, int w, int h, String label) {
		JLabel jLabel = new JLabel(label);
		jLabel.setFont(getDefaultJLabelFont());
		add(x, y, w, h, jLabel);
	}

	/** A field, combo box, password field, radio button or check box, with its label (text of a button, tooltip of the others). */
	public void add(int x, int y, int w, int h, JComponent component, String label) {
		if (component instanceof AbstractButton) {
			((AbstractButton) component).setText(label);
			((AbstractButton) component).setOpaque(false);
		} else {
			component.setToolTipText(label);
		}
		add(x, y, w, h, component);
	}

	public void add(int x, int y, int w, int h, JComponent component) {
		component.setBounds(x, y, w, h);
		add(component);
	}

	/* ---------------- facets ---------------- */

	public void addVisualFacet(VisualFacet<?> facet) {
		facets.add(facet);
		facet.setAfterChange(this::refreshDocument);
		// the element is named as the page names its field: a button's text, the others' label
		String label = facet.getComponent() instanceof AbstractButton ? ((AbstractButton) facet.getComponent()).getText()
				: facet.getComponent().getToolTipText();
		if (facet.getData() != null && label != null && !label.isEmpty()) {
			facet.getData().setHumanName(label);
		}
		facet.refresh();
	}

	public List<VisualFacet<?>> getFacets() {
		return facets;
	}

	/** Shows the document's contents again on every page of the visual document. */
	public void refreshDocument() {
		if (visualDocument != null) {
			visualDocument.refresh();
		} else {
			refresh();
		}
	}

	public void refresh() {
		for (VisualFacet<?> facet : facets) {
			facet.refresh();
		}
	}

	private <T extends VisualFacet<?>> T place(ElfField field, T facet) {
		field.setComponent(facet.getComponent());
		facet.setHolder(field);
		addVisualFacet(facet);
		return facet;
	}

	private void text(ElfField field, DataField data, JTextComponent component, String format) {
		boolean upper = format != null && format.startsWith("U");
		place(field, new VisualFacetJTextField(data, component, text -> upper ? text.toUpperCase() : text,
				content -> content == null ? "" : data.getString("")));
	}

	public void addFacetText(ElfField field, DataField data, String format) {
		text(field, data, new JTextField(), format);
	}

	public void addFacetTextHistory(ElfField field, DataField data, String format, String history) {
		addFacetText(field, data, format);
	}

	public void addFacetMemo(ElfField field, DataField data, String format) {
		JTextArea area = new JTextArea();
		area.setBorder(new JTextField().getBorder());
		text(field, data, area, format);
	}

	public void addFacetPassword(KPasswordField field, DataField data, String format) {
		VisualFacetJTextField facet = new VisualFacetJTextField(data, field, text -> text, content -> data.getString(""));
		addVisualFacet(facet);
	}

	public void addFacetNumeric(ElfField field, DataField data, String format) {
		place(field, new VisualFacetBigDecimal(data, new JTextField(), format, false));
	}

	public void addFacetNumericPositive(ElfField field, DataField data, String format) {
		place(field, new VisualFacetBigDecimal(data, new JTextField(), format, true));
	}

	public void addFacetDate(ElfField field, DataField data, String format) {
		SimpleDateFormat dates = new SimpleDateFormat("dd/MM/yyyy");
		place(field, new VisualFacetJTextField(data, new JTextField(), text -> {
			try {
				return text.isEmpty() ? null : dates.parse(text);
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}, content -> content == null ? "" : data.getString("")));
	}

	public void addFacetDecimalFormat(ElfField field, DataField data, DecimalFormat format) {
		place(field, new VisualFacetJTextField(data, new JTextField(), text -> {
			try {
				return text.isEmpty() ? null : format.format(format.parse(text));
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}, content -> content == null ? "" : data.getString("")));
	}

	public void addFacetCheckBox(ElfField field, DataField data) {
		place(field, new VisualFacetJRadioButton(data, new JCheckBox()));
	}

	public void addFacetCheck(JCheckBox box, DataField data) {
		addVisualFacet(new VisualFacetJRadioButton(data, box));
	}

	public void addFacetLabel(ElfField field, DataField data) {
		place(field, new VisualFacetJTextField(data, new JTextField(), text -> text, content -> data.getString("")) {
			@Override
			public void refresh() {
				super.refresh();
				component.setEnabled(false);
			}
		});
	}

	public void addFacetChoice(ElfField field, DataField data, String[] choices) {
		place(field, new VisualFacetJComboBox(data, new KComboBox(), false, choices));
	}

	/** A button that fires its event on the document. */
	public void addFacetButton(ElfField field, String icon, int eventId) {
		JButton button = new JButton(IconResourcer.getIcon(icon));
		button.setToolTipText(field.getToolTipText());
		button.addActionListener(e -> {
			getDocument().fire(new KernelEvent(getDocument(), eventId));
			refreshDocument();
		});
		field.setComponent(button);
	}

	public void addFacetHistorize(ElfField field, DataField data, TableMap model, String format) {
		String key = lookupColumn(model, format);
		TableMap shown = new TableMap(model.getRows(), key, key.endsWith("_COD") ? key.replace("_COD", "_NAM") : null);
		place(field, new VisualFacetJComboBox(data, new KComboBox(), true, shown.keys(), shown.labels()));
		// a typed value that is not a code of the table (valid at the working date) is an error on the element
		List<String> codes = List.of(shown.keys());
		data.addRule(new Rule() {
			@Override
			protected void apply(KernelEvent e) {
				if (data.getContent() != null && !codes.contains(data.getString("").trim())) {
					setError(data, "Unknown code");
				}
			}
		}, KernelEventConstants.DATA_VERIFY, 1);
	}

	public void addFacetHistorizeRestrictedMultipleData(ElfField field, DataField data, TableMap model, String format, Object finder) {
		addFacetHistorize(field, data, model, format);
	}

	/** The column a lookup format shows: XXX_CODNAM the code, a starred column, or the named column. */
	private static String lookupColumn(TableMap model, String format) {
		Map<String, String> row = model.getRows().isEmpty() ? Map.of() : model.getRows().get(0);
		if (format.endsWith("CODNAM") && row.containsKey(format.replace("CODNAM", "COD"))) {
			return format.replace("CODNAM", "COD");
		}
		for (String part : format.split(";")) {
			if (part.contains("*")) {
				return part.substring(0, part.indexOf('*')).trim();
			}
		}
		return row.containsKey(format) ? format : model.getKeyColumn();
	}
}
