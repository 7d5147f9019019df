/*
 * Indexed read access to DOM nodes, exposing only a length and a lookup by position.
 */
package dom.node;

import org.w3c.dom.Node;

public abstract interface NodeListView
{
  public abstract int getLength();

  public abstract Node item(int index);
}
