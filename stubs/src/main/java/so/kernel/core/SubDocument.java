/* Stand-in for the SO kernel (framework not available): a line held by a sub-dataset. */
package so.kernel.core;

public class SubDocument extends DataSet {
}
