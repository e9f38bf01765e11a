/* Stand-in for the SO kernel (framework not available): base of a document's client rules (DC_ classes). */
package so.kernel.client;

public class ClientDocument {
}
