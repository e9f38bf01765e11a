/* Stand-in for the SO kernel (framework not available): a document read on the server; type 3 when none was found. */
package so.kernel.core.rules;

import so.kernel.core.DataSet;

public class DocumentRead_Item {

	public static final int FOUND = 1;
	public static final int NOT_FOUND = 3;

	private final int type;
	private final DataSet dataSet;

	public DocumentRead_Item(int type, DataSet dataSet) {
		this.type = type;
		this.dataSet = dataSet;
	}

	public int getType() {
		return type;
	}

	public DataSet getDataSet() {
		return dataSet;
	}
}
