/*
 * Node subtype whose single added method reports a boolean selected state.
 */
package dom.node;

public abstract interface ExtendedOption
  extends ExtendedNode
{
  public abstract boolean getSelected();
}
