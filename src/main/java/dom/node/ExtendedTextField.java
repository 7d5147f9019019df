/*
 * Node subtype adding a getter and setter pair for a text string.
 */
package dom.node;

public abstract interface ExtendedTextField
  extends ExtendedNode
{
  public abstract String getText();

  public abstract void setText(String text);
}
