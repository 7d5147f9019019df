/*
 * Marker subtype of ExtendedNode; it declares nothing beyond the DOM Node contract.
 */
package dom.node;

public abstract interface ExtendedCDATA
  extends ExtendedNode
{}
