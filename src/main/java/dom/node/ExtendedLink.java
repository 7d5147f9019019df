/*
 * ExtendedNode subtype with an empty body, so it is usable purely as a type tag.
 */
package dom.node;

public abstract interface ExtendedLink
  extends ExtendedNode
{}
