/* Stand-in for the SO kernel (framework not available): the kernel's event ids. */
package so.kernel.core;

public interface KernelEventConstants {
	int DOCUMENT_INIT = 10;
	int GUI_DOCUMENT_INIT = 11;
	int DATA_CHANGED = 18;
	int DATA_VERIFY = 19;
	int DOCUMENT_VERIFY = 20;
	int DOCUMENT_ALWAYS_VERIFY = 21;
	int FINAL_ACTION_REQUESTED = 30;
	int OPERATION_DONE = 31;
}
