package dom.node;

import org.w3c.dom.q_2;

/**
 * Exposes a length and indexed item lookup, with no mutation methods.
 */
public abstract interface NodeListView
{
  public abstract int getLength();

  public abstract q_2 item(int index);
}
