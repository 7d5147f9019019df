/*
 * Extends two Xerces XNI interfaces with an entity callback that returns a boolean.
 */
package app.xml;

public interface XmlDocumentHandler extends org.apache.xerces.xni.g_2, org.apache.xerces.xni.parser.e_2 {
    boolean handleEntity(String str, org.apache.xerces.xni.a_2 augmentations);
}
