/* Stand-in for the SO kernel (framework not available): what an error message can be put on. */
package so.kernel.core;

import java.util.List;

public interface MessageDestination {

	/** The elements that receive the message. */
	List<DataField> destinations();
}
