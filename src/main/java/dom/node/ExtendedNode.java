package dom.node;

import org.w3c.dom.m_2;

/**
 * Common base of the Extended node types. It declares no members of its own.
 */
public abstract interface ExtendedNode
  extends m_2
{}
