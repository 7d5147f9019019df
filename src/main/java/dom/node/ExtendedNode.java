/*
 * Root of the extended node types: it extends the W3C DOM Node and adds nothing.
 */
package dom.node;

import org.w3c.dom.Node;

public abstract interface ExtendedNode
  extends Node
{}
