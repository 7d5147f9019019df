/*
 * Marker extending ExtendedNode; implementers need only the DOM Node methods.
 */
package dom.node;

public abstract interface ExtendedInput
  extends ExtendedNode
{}
