/* Stand-in for the SO kernel (framework not available): a numbered line (rank from 1) of a numbered sub-dataset. */
package so.kernel.core;

public class KNumberedSubDocument extends SubDocument {

	public KNumberedSubDocument(String... paths) {
		fields(paths);
	}
}
