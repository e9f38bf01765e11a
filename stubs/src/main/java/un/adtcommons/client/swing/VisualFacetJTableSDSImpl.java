/* Stand-in for the ADT commons library (not available): a table showing the lines of a numbered sub-dataset. */
package un.adtcommons.client.swing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import so.kernel.core.DataField;
import so.kernel.core.DataNode;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetBigDecimal;

public class VisualFacetJTableSDSImpl extends VisualFacet<JTable> {

	private final KNumberedSubDataSet lines;
	private final String[] dataNames;
	private final Map<Integer, String> formats;
	private final Map<Integer, List<String>> mixedColumns;
	private final AbstractTableModel model;

	public VisualFacetJTableSDSImpl(DataField data, JTable table, String[] columnNames, String[] dataNames,
			VisualFacet<?>[] columnFacets, boolean editable, boolean sortable, Map<Integer, String> formats) {
		this(data, table, columnNames, dataNames, columnFacets, editable, sortable, formats, null, null, Map.of());
	}

	/** Mixed columns show the contents of several elements of the line, one after the other. */
	public VisualFacetJTableSDSImpl(DataField data, JTable table, String[] columnNames, String[] dataNames,
			VisualFacet<?>[] columnFacets, boolean editable, boolean sortable, Map<Integer, String> formats,
			Object renderers, Object editors, Map<Integer, List<String>> mixedColumns) {
		super(data, table);
		this.lines = (KNumberedSubDataSet) data.getDataSet();
		this.dataNames = dataNames;
		this.formats = formats;
		this.mixedColumns = mixedColumns;
		model = new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			@Override
			public int getRowCount() {
				return lines.countDocuments();
			}

			@Override
			public int getColumnCount() {
				return columnNames.length;
			}

			@Override
			public String getColumnName(int column) {
				return columnNames[column];
			}

			@Override
			public Object getValueAt(int row, int column) {
				return cell(row + 1, column);
			}
		};
		table.setModel(model);
	}

	private Object content(int rank, String path) {
		DataNode node = lines.at(rank).node(path);
		return node instanceof DataField ? ((DataField) node).getContent() : null;
	}

	private Object cell(int rank, int column) {
		if (mixedColumns.containsKey(column)) {
			List<String> parts = new ArrayList<>();
			for (String path : mixedColumns.get(column)) {
				Object content = content(rank, path);
				if (content != null) {
					parts.add(content.toString());
				}
			}
			return String.join(" ", parts);
		}
		Object content = content(rank, dataNames[column]);
		return formats.containsKey(column) ? VisualFacetBigDecimal.print(content, formats.get(column)) : content;
	}

	@Override
	public void refresh() {
		int selected = component.getSelectedRow();
		model.fireTableDataChanged();
		if (selected >= 0 && selected < model.getRowCount()) {
			component.setRowSelectionInterval(selected, selected);
		}
	}

	@Override
	protected void show(Object content) {
	}
}
