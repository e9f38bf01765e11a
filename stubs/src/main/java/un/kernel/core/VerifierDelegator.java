/* Stand-in for the UN kernel (not available): hands out the reference-table finder of a document. */
package un.kernel.core;

public class VerifierDelegator {

	private static final ArefHTCompatible VERIFIER = new ArefHTCompatible();

	public static ArefHTCompatible getVerifier(KDocument doc) {
		return VERIFIER;
	}

	public static ArefHTRow getRow(Object row) {
		return (ArefHTRow) row;
	}
}
