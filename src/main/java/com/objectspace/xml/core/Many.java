package com.objectspace.xml.core;

import com.objectspace.xml.ObjectModelBuilder;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Zero or more repetitions of one element, matched by backtracking over consecutive node runs.
 */
public class Many extends Collection implements Serializable
{
	static final long serialVersionUID = -8769707849157844352L;
	// ***********************************************
	public Many (DTDNode element)
	{
		super (element);
	}
	//***********************************************
	class Context
	{
		/**
		 * Index starts at 0, so the first attempt uses a one-node prefix.
		 */
		private int index;
		private Node[] nodes;
		private XMLNode xmlNode;
		
		Context (Node[] new_nodes)
		{
			nodes = new_nodes;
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
	//***********************************************
	public XMLNode createMinimumTree ()
	{
		return new Tree (this, new XMLNode[0]);
	}
	public String getSymbol ()
	{
		return "*";
	}
	public XMLNode parse (Node[] nodes, ObjectModelBuilder builder)
	{
		Vector contextStack = new Vector ();
		Context context = new Context (nodes);
		contextStack.addElement (context);
		while (context.getNodes ().length != 0 && !contextStack.isEmpty ())
		{
			int max = Math.min (MAX_NODES_IN_STRUCTURE, context.getNodes ().length);
			// Every parse call must commit to consuming a node.  It must not consume
			// 0 nodes.
			int i = context.getIndex ();
			for (; i < max; i++)
			{
				context.setIndex (i+1);
				Node[] prefix = extractNodes (0, i, context.getNodes ());
				context.setXMLNode (element.parse (prefix, builder));
				if (context.getXMLNode () != null)
				{
					Node[] rest = extractNodes (i + 1, context.getNodes ().length - 1, context.getNodes ());
					context = new Context (rest);
					contextStack.addElement (context);
					break;
				}
			}
			// No prefix matched, so this context is dropped and its parent retries with a longer
			// prefix.
			if (i == max)
			{
				// done with this context
				contextStack.removeElementAt (contextStack.size () - 1);
				if (!contextStack.isEmpty ())
				{
					context = (Context) contextStack.elementAt (contextStack.size () - 1);
				}
			}
		}
		// Empty only when backtracking failed at the root; otherwise the stack holds matches plus
		// the trailing context, so an empty list gives a tree with no children.
		if (contextStack.isEmpty ())
		{
			return null;
		}
		XMLNode[] children = new XMLNode[contextStack.size () - 1];
		for (int i = 0; i < contextStack.size () - 1; i++)
		{
			children[i] = ((Context) contextStack.elementAt (i)).getXMLNode ();
		}
		return new Tree (this, children);
	}
	// Greedily matches elements from the front of nodes and returns the
	// index of the last node consumed (-1 when none could be consumed).
	public int consume (Node[] nodes, ObjectModelBuilder builder)
	{
		Node[] remaining = nodes;
		while (remaining.length != 0)
		{
			boolean matched = false;
			// Every parse call must commit to consuming a node.  It must not consume
			// 0 nodes.
			int i = 0;
			// Unlike parse, this tries every prefix length, not only up to MAX_NODES_IN_STRUCTURE,
			// and never backtracks: the first prefix that matches is taken.
			while (i < remaining.length)
			{
				Node[] prefix = extractNodes (0, i, remaining);
				XMLNode xmlNode = element.parse (prefix, builder);
				if (xmlNode != null)
				{
					remaining = extractNodes (i + 1, remaining.length - 1, remaining);
					matched = true;
					break;
				}
				else
				{
					i++;
				}
			}
			
			if (!matched)
			{
				// done with this context
				return nodes.length - remaining.length - 1;
			}
		}
		// remaining.length == 0
		return nodes.length - 1;
	}
}
