/* Stand-in for the SO kernel (framework not available): the common part of a dataset and a data field. */
package so.kernel.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DataNode {

	private static int sequence;

	String name;
	DataSet parent;
	private final Map<Integer, List<Object[]>> rules = new HashMap<>();

	public DataSet getParent() {
		return parent;
	}

	/** The document this node belongs to, or null for a detached dataset. */
	public Document getDocument() {
		DataNode node = this;
		while (node != null && !(node instanceof Document)) {
			node = node.parent;
		}
		return (Document) node;
	}

	/** Dotted path from the document (ranks of numbered lines included). */
	public String getPath() {
		if (parent == null || parent instanceof Document || parent.name == null) {
			return name;
		}
		return parent.getPath() + "." + name;
	}

	public void addRule(Rule rule, int id) {
		addRule(rule, id, 0);
	}

	/** A rule given a priority runs before the rest; of the others, the later added runs first. */
	public void addRule(Rule rule, int id, int priority) {
		rules.computeIfAbsent(id, k -> new ArrayList<>()).add(new Object[] {rule, priority, ++sequence});
	}

	public boolean hasRules(int id) {
		return rules.containsKey(id);
	}

	List<Rule> rulesFor(int id) {
		List<Object[]> entries = new ArrayList<>(rules.getOrDefault(id, List.of()));
		entries.sort(Comparator.comparingInt((Object[] r) -> -(Integer) r[1])
				.thenComparingInt(r -> (Integer) r[1] > 0 ? (Integer) r[2] : -(Integer) r[2]));
		List<Rule> result = new ArrayList<>();
		for (Object[] entry : entries) {
			result.add((Rule) entry[0]);
		}
		return result;
	}

	/** Runs the rules of the event's id on this node; stops when one consumes the event. */
	public void applyEvent(KernelEvent event) {
		for (Rule rule : rulesFor(event.getID())) {
			if (event.isConsumed()) {
				return;
			}
			Document doc = getDocument();
			if (doc != null) {
				doc.clearMessagesOf(rule);
			}
			rule.run(event, doc);
		}
	}

	abstract void collectFields(List<DataField> fields);
}
