/* Stand-in for the SO kernel (framework not available): numbered lines, ranked from 1; at(count+1) appends one. */
package so.kernel.core;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class KNumberedSubDataSet extends SubDataSet {

	private final Supplier<? extends KNumberedSubDocument> lineFactory;
	private final List<KNumberedSubDocument> lines = new ArrayList<>();

	public KNumberedSubDataSet(Supplier<? extends KNumberedSubDocument> lineFactory) {
		this.lineFactory = lineFactory;
	}

	/** Lines holding the elements of the given dotted paths. */
	public KNumberedSubDataSet(String... paths) {
		this(() -> new KNumberedSubDocument(paths));
	}

	public int countDocuments() {
		return lines.size();
	}

	/** The line of that rank; the rank after the last makes a new line. */
	public KNumberedSubDocument at(int rank) {
		if (rank == lines.size() + 1) {
			KNumberedSubDocument line = lineFactory.get();
			line.parent = this;
			lines.add(line);
			renumber();
		}
		return lines.get(rank - 1);
	}

	public SubDocument getDocument(int rank) {
		return at(rank);
	}

	public void deleteDocument(KNumberedSubDocument line) {
		lines.remove(line);
		renumber();
	}

	public void deleteDocument(int rank) {
		deleteDocument(lines.get(rank - 1));
	}

	private void renumber() {
		for (int i = 0; i < lines.size(); i++) {
			KNumberedSubDocument line = lines.get(i);
			line.name = String.valueOf(i + 1);
			if (line.de("RNK") != null) {
				line.de("RNK").tryToSetContent(i + 1);
			}
		}
	}

	@Override
	public List<DataNode> getChildren() {
		return new ArrayList<>(lines);
	}

	@Override
	void collectFields(List<DataField> fields) {
		for (KNumberedSubDocument line : lines) {
			line.collectFields(fields);
		}
	}
}
