/*
 * Represents EMPTY content: it matches only a list of zero DOM nodes and declares no fields of its
 * own. When its parent element is text-or-empty, processXMLNode records the element's presence by
 * setting the parent model's boolean field to true, after attaching the non-textual content that
 * follows it.
 */
package com.objectspace.xml.core;

import com.objectspace.xml.ObjectModelBuilder;
import com.objectspace.xml.xgen.Xgen;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Node;

public class Empty extends DTDNode implements Serializable
{
	static final long serialVersionUID = -2427288101553596528L;
	public Empty ()
	{
	}
	boolean basicIsTextOrEmpty ()
	{
		return true;
	}
	public Vector buildClassDecl (
		DTDNode ancestor,
		Xgen xgen)
	{
		// An empty list, since the boolean field comes from the enclosing element's declaration
		// instead.
		return new Vector ();
	}
	public XMLNode createMinimumTree () 
	{ 
		return new XMLNode (this); 
	}
	int getFieldIndexFor (XMLNode xmlNode)
	{
		XMLNode parent = xmlNode.getParent ();
		if (parent == null)
		{
			return 0;
		}
		return parent.getFieldIndex ();
	}
	public String getName ()
	{
		return "EMPTY";
	}
	public XMLNode parse (Node[] domNodes, ObjectModelBuilder builder)
	{
		if (domNodes.length == 0)
		{
			return new XMLNode (this);
		}
		return null;
	}
	void processXMLNode (Object parentModel,
		XMLNode xmlNode,
		int fieldIndex,
		ObjectModelBuilder builder)
	{
		XMLNode parentXMLNode = xmlNode.getParent ();
		DTDNode parentDTDNode = parentXMLNode.getRule ();
		// Only text-or-empty parents declare the boolean field this sets, so with any other parent
		// nothing is changed.
		if (!parentDTDNode.isTextOrEmpty ()) return;

		String fieldName = parentXMLNode.getRule ().getFieldName (fieldIndex);
		NonTextualContentNode postNode = new NonTextualContentNode (parentModel, fieldName);
		postNode.addPostNode (parentXMLNode.getNonTextualContent (), builder);
		builder.setTrueToField (parentModel, fieldName, xmlNode.getEntityRef ());
	}
}
