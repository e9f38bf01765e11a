/* Stand-in for the SO kernel (framework not available): a dataset that holds sub-documents. */
package so.kernel.core;

public abstract class SubDataSet extends DataSet {
}
