/* Stand-in for the SO kernel (framework not available): an element reached with de(..). */
package so.kernel.core;

public class Data extends DataField {

	public static final int OK = 0;
	public static final int ERROR = 2;

	public Data() {
		super(null, null);
	}
}
