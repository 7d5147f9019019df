/*
 * Marker interface over ExtendedNode with no methods added.
 */
package dom.node;

public abstract interface ExtendedForm
  extends ExtendedNode
{}
