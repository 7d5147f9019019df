/*
 * Open and close element callbacks; the open callback also receives attributes and a qualified
 * name.
 */
package app.xml;

public interface XmlElementHandler {
    void closeElement(String str, org.apache.xerces.xni.a_2 augmentations);

    void openElement(String str, org.apache.xerces.xni.i_2 rawAttributes, String qName, org.apache.xerces.xni.a_2 augmentations);
}
