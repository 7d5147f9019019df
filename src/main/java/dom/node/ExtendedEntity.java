/*
 * Empty marker extending ExtendedNode, so it carries only the inherited Node methods.
 */
package dom.node;

public abstract interface ExtendedEntity
  extends ExtendedNode
{}
