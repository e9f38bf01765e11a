/* Stand-in for the SO kernel (framework not available): a segment of a document, holding segments and elements. */
package so.kernel.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSet extends DataNode {

	final Map<String, DataNode> children = new LinkedHashMap<>();
	private Object content;

	public DataSet() {
	}

	public DataSet ds(String name) {
		DataNode node = children.get(name);
		return node instanceof DataSet ? (DataSet) node : null;
	}

	public Data de(String name) {
		DataNode node = children.get(name);
		return node instanceof Data ? (Data) node : null;
	}

	/** Gets or creates the segment. */
	public DataSet seg(String name) {
		DataSet ds = ds(name);
		return ds != null ? ds : attach(name, new DataSet());
	}

	/** Gets or creates the element. */
	public Data add(String name) {
		Data de = de(name);
		return de != null ? de : attach(name, new Data());
	}

	public <T extends DataNode> T attach(String name, T node) {
		node.name = name;
		node.parent = this;
		children.put(name, node);
		return node;
	}

	/** Creates the segments and the element of each dotted path ("TMP.SAD.ASS.YEA"). */
	public void fields(String... paths) {
		for (String path : paths) {
			DataSet ds = this;
			String[] parts = path.split("\\.");
			for (int i = 0; i < parts.length - 1; i++) {
				ds = ds.seg(parts[i]);
			}
			ds.add(parts[parts.length - 1]);
		}
	}

	/** The node at a dotted path, or null. */
	public DataNode node(String path) {
		DataNode node = this;
		for (String part : path.split("\\.")) {
			if (node instanceof KNumberedSubDataSet && part.matches("\\d+")) {
				KNumberedSubDataSet sds = (KNumberedSubDataSet) node;
				int rank = Integer.parseInt(part);
				node = rank <= sds.countDocuments() + 1 ? sds.at(rank) : null;
			} else {
				node = node instanceof DataSet ? ((DataSet) node).children.get(part) : null;
			}
			if (node == null) {
				return null;
			}
		}
		return node;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public List<DataNode> getChildren() {
		return new ArrayList<>(children.values());
	}

	/** Runs the rules of the event on every node below, then on this one. */
	void applyEverywhere(KernelEvent event) {
		for (DataNode child : getChildren()) {
			if (event.isConsumed()) {
				return;
			}
			if (child instanceof DataSet) {
				((DataSet) child).applyEverywhere(event);
			} else {
				child.applyEvent(event);
			}
		}
		applyEvent(event);
	}

	@Override
	void collectFields(List<DataField> fields) {
		for (DataNode child : children.values()) {
			child.collectFields(fields);
		}
	}

	/** Every element below this dataset. */
	public List<DataField> getFields() {
		List<DataField> fields = new ArrayList<>();
		collectFields(fields);
		return fields;
	}
}
