/* Stand-in for the UN kernel (not available): the base of the UN rules. */
package un.kernel.core;

public abstract class Rule extends so.kernel.core.Rule {
}
