/*
 * Marker interface extending ExtendedNode with no members, so it is just a Node.
 */
package dom.node;

public abstract interface ExtendedButton
  extends ExtendedNode
{}
