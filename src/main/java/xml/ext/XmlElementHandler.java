/*
 * Callback contract extending XmlHandler with one eight-argument handleElement method per element
 * event.
 */
package xml.ext;

import org.w3c.dom.q_2;

public abstract interface XmlElementHandler extends XmlHandler
{
  public abstract void handleElement(String name, boolean firstFlag, boolean secondFlag, q_2 node, String firstValue, String secondValue, String thirdValue, short code);
}
