/* Stand-in for the SO kernel (framework not available): the server's answer to a request. */
package so.kernel.core;

public class TransactionEvent {

	private final DataSet result;
	private final Exception exception;

	public TransactionEvent(DataSet result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public DataSet getResult() {
		return result;
	}

	public DataSet getDataSet() {
		return result;
	}

	public Exception getException() {
		return exception;
	}
}
