/*
 * Stands for ANY content: parse accepts any list of DOM nodes and keeps them unparsed instead of
 * matching them against rules. The generated class gets a Vector field of org.w3c.dom.Node, and
 * processXMLNode fills that field on the parent model with the kept nodes in their order.
 */
package com.objectspace.xml.core;

import com.objectspace.xml.ObjectModelBuilder;
import com.objectspace.xml.xgen.ClassDecl;
import com.objectspace.xml.xgen.InstVarDecl;
import com.objectspace.xml.xgen.Xgen;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Node;

public class Any extends DTDNode implements Serializable
{
	static final long serialVersionUID = 2708429013458175847L;
	public Any ()
	{
		className = "Any";
	}
	//***************************************************
	public Vector buildClassDecl (
		DTDNode ancestor,
		Xgen xgen)
	{
		Vector instVarDecls = createInstVarVector (
			Vector.class.getName (),
			null,
			"org.w3c.dom.Node",
			null);
		// Like a collection's, the vector starts empty, so nodes can be added to a new object.
		((InstVarDecl) instVarDecls.elementAt (0)).setDefaultValue ("new "+ClassDecl.getClassname (Vector.class.getName ())+"()");
		return instVarDecls;
	}
	public XMLNode createMinimumTree ()
	{
		XMLNode result = new XMLNode (this);
		result.setUnparsedNodes (new Node[0]);
		return result;
	}
	int getFieldIndexFor (XMLNode xmlNode)
	{
		// The field position comes from the parent's node, not from this rule; a node without a
		// parent takes position 0.
		XMLNode parent = xmlNode.getParent ();
		if (parent == null)
		{
			return 0;
		}
		return parent.getFieldIndex ();
	}
	String getFieldName (int index)
	{
		// The index is ignored, so ANY content maps to the base field name without a numeric
		// suffix.
		return super.getFieldName (0);
	}
	public String getName ()
	{
		return "ANY";
	}
	public XMLNode parse (Node[] domNodes, ObjectModelBuilder builder)
	{
		XMLNode result = new XMLNode (this);
		result.setUnparsedNodes (domNodes);
		return result;
	}

	void processXMLNode (Object parentModel,
		XMLNode xmlNode,
		int fieldIndex,
		ObjectModelBuilder builder)
	{
		XMLNode parentXMLNode = xmlNode.getParent ();
		DTDNode parentDTDNode = parentXMLNode.getRule ();
		String fieldName = xmlNode.getRule ().getFieldName (fieldIndex);
		// A fresh Vector is set before the loop, so the field holds only these nodes, and is empty
		// when the list is.
		builder.setNewVectorToField (parentModel, fieldName);
		for (int i = 0; i < xmlNode.getUnparsed ().length; i++)
		{
			builder.addNodeToAny (parentModel, fieldName, xmlNode.getUnparsed ()[i]);
		}
	}
}
