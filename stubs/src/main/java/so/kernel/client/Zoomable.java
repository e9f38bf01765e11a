/* Stand-in for the SO kernel (framework not available): marks a visual document that can be zoomed. */
package so.kernel.client;

public interface Zoomable {
}
