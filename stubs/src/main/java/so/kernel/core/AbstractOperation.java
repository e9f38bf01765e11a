/* Stand-in for the SO kernel (framework not available): an operation or final action, known by its name. */
package so.kernel.core;

public class AbstractOperation {

	private final String name;

	public AbstractOperation(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
