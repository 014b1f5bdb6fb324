/*
 * Matches a DTD sequence ("," content model) against a list of DOM sibling nodes by depth-first
 * backtracking. parse keeps a stack of Context objects, one per element of the sequence already
 * attempted, each holding the nodes still unmatched when that element was tried. A Collection
 * element is first tried with the nodes Many.consume greedily takes; otherwise each element tries
 * ever longer prefixes of its nodes. A parse succeeds only when every element has matched and no
 * node is left, and it then returns a Tree with one child per element.
 */
package com.objectspace.xml.core;

import com.objectspace.xml.ObjectModelBuilder;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Node;

public class And extends Nary implements Serializable
{
	static final long serialVersionUID = 7534401751498148538L;
	public And (DTDNode[] elements)
	{
		super (elements);
	}
	// ********************************************************************
	class Context 
	{
		// Note: initialization of index is relative.  For example,
		// when the input is a,b,_,_ and the ideal parsing is _,_,a,b
		// then the algorithm will be forced to call parse multiple
		// times.  It parses nodes[0, index] with increasing index.
		private int index = -1;
		/**
		 * The nodes not yet matched by earlier elements of the sequence; this context's element
		 * must match a prefix of them.
		 */
		private Node[] nodes;
		/**
		 * Null means this context's element has no match for the current attempt, which makes
		 * parse pop the context.
		 */
		private XMLNode xmlNode;
		/**
		 * -2 means the greedy Collection match has not been tried yet, -1 means the greedy consume
		 * took no node, a value of 0 or more is the index of the last node it took, and -3 means
		 * the prefix search has begun.
		 */
		int collectionIndex = -2;
		
		Context (Node[] new_nodes)
		{
			nodes = new_nodes;
		}
		
		int getCollectionIndex ()
		{
			return collectionIndex;
		}
		
		void setCollectionIndex (int new_index)
		{
			collectionIndex = new_index;
		}
		
		int getIndex ()
		{
			return index;
		}
		
		void setIndex (int new_index)
		{
			index = new_index;
		}
		
		Node[] getNodes ()
		{
			return nodes;
		}
		
		XMLNode getXMLNode ()
		{
			return xmlNode;
		}
		
		void setXMLNode (XMLNode new_xmlNode)
		{
			xmlNode = new_xmlNode;
		}
	}
	// **************************************************************
	public XMLNode createMinimumTree ()
	{
		// One minimal subtree per element, in sequence order.
		XMLNode[] children = new XMLNode[elements.length];
		for (int i = 0; i < children.length; i++)
		{
			children[i] = elements[i].createMinimumTree ();
		}
		return new Tree (this, children);
	}
	public String getSymbol ()
	{
		return ",";
	}
	public XMLNode parse (Node[] nodes, ObjectModelBuilder builder)
	{
		Vector contextStack = new Vector ();
		Context context = new Context (nodes);
		contextStack.addElement (context);

		// Keeps going until all elements have matched with no node left over, or until the stack
		// empties because no split of the nodes works.
		while ((contextStack.size () - 1 < elements.length ||
				context.getNodes ().length != 0) && !contextStack.isEmpty ())
		{
			// The stack depth selects the element; a context pushed after the last element has
			// none, so its xmlNode stays null and it is popped unless the loop has already ended.
			int index = contextStack.size () - 1;
			if (index >= 0 && index < elements.length)
			{
				DTDNode currentElement = elements[index];
				context.setXMLNode (null);
				if (currentElement instanceof Collection &&
					context.getCollectionIndex () == -2)
				{
					Collection collection = (Collection) currentElement;
					int nodesConsumed =
						collection.consume ( context.getNodes (), builder);
					context.setCollectionIndex (nodesConsumed);
					// When nothing was consumed nodesConsumed is -1, and extractNodes (0, -1, ...)
					// yields an empty array.
					Node[] extractedNodes = extractNodes (0, nodesConsumed, context.getNodes ());
					context.setXMLNode (currentElement.parse (extractedNodes, builder));
				}
				// If the greedy consume took nothing and that empty match failed, the prefix
				// search is skipped and the context is popped.
				if (context.getXMLNode () == null &&
					context.getCollectionIndex () != -1)
				{
					context.setCollectionIndex (-3);
					int max = Math.min (MAX_NODES_IN_STRUCTURE, context.getNodes ().length);
					// Resumes after the last prefix length tried, so backtracking into this
					// context tries only longer prefixes, and at most MAX_NODES_IN_STRUCTURE
					// nodes.
					for (int i = context.getIndex (); i < max; i++)
					{
						context.setIndex (i+1);
						// On the first try i is -1, so the prefix is empty and a zero-node match
						// is tried first; index then holds the prefix length just tried.
						Node[] extractedNodes = extractNodes (0, i, context.getNodes ());
						context.setXMLNode (currentElement.parse (extractedNodes, builder));
						if (context.getXMLNode () != null)
						{
							break;
						}
					}
				}
			}
			
			if (context.getXMLNode () != null)
			{
				// Process more nodes.
				int nextIndex =
					context.getCollectionIndex () < -1 ? context.getIndex () : context.getCollectionIndex () + 1;
				// After a prefix search index is the prefix length, and after a greedy match the
				// start is the last consumed index plus one; for example a greedy match of nodes 0
				// to 2 out of 5 leaves nodes 3 and 4 for the next element.
				Node[] remainingNodes = extractNodes (
					nextIndex,
					context.getNodes ().length - 1, context.getNodes ());
				// The new context is for the next element and starts its own greedy and prefix
				// search from scratch.
				context = new Context (remainingNodes);
				contextStack.addElement (context);
			}
			else
			{
				// Done with this context.
				contextStack.removeElementAt (contextStack.size () - 1);
				if (!contextStack.isEmpty ())
				{
					// Backtracking: the previous context resumes its prefix search after the
					// lengths it has already tried.
					context = (Context) contextStack.elementAt (contextStack.size () - 1);
				}
			}
		}
		
		if (elements.length != contextStack.size () - 1)
		{
			return null;
		}
		else
		{
			// The last context on the stack holds the empty leftover and no match, so only the
			// ones below it become children.
			XMLNode[] children = new XMLNode[contextStack.size () - 1];
			for (int i = 0; i < contextStack.size () - 1; i++)
			{
				children[i] = ((Context) contextStack.elementAt (i)).getXMLNode ();
			}
			return new Tree (this, children);
		}
	}
}
