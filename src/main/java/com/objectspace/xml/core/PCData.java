/*
 * Leaf rule for #PCDATA. parse accepts only text, CDATA-section and entity-reference DOM nodes and
 * turns them into one StringWrapper value. processXMLNode writes that value to the instance field
 * through the builder. When the parent rule is text-or-empty, it first records the parent's
 * surrounding non-textual content for that field.
 */
package com.objectspace.xml.core;

import com.objectspace.xml.ObjectModelBuilder;
import com.objectspace.xml.xgen.Xgen;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Node;

public class PCData extends DTDNode implements Serializable
{
	static final long serialVersionUID = -1960711189080501580L;

	
	public PCData()
	{
		className = "PCDATA";
	}
	boolean basicIsTextOrEmpty()
	{
		return true;
	}
	public Vector buildClassDecl(DTDNode parentRule, Xgen xgen)
	{
		return createInstVarVector(StringWrapper.class.getName());
	}
	public XMLNode createMinimumTree()
	{
		return new XMLNode(new StringWrapper(""), this);
	}
	/**
	 * Uses the parent's field index, or 0 when there is no parent.
	 */
	int getFieldIndexFor(XMLNode node)
	{
		XMLNode parentNode = node.getParent();
		if(parentNode == null)
			return 0;
		else
			return parentNode.getFieldIndex();
	}
	/**
	 * Ignores the index passed in, since #PCDATA always maps to the first field name.
	 */
	String getFieldName(int fieldIndex)
	{
		return super.getFieldName(0);
	}

	public String getName()
	{
		return "#PCDATA";
	}
	//notSupported means that I only support TEXT nodes, CDATA sections and ENTITY refs
	boolean notSupported(int type) 
	{
		// it's easier to identify what I support.
		return type < Node.TEXT_NODE || type > Node.ENTITY_REFERENCE_NODE;
	}
	public XMLNode parse(Node[] nodes, ObjectModelBuilder objectModelBuilder)
	{
		// A single unsupported node type rejects the whole sequence.
		for(int i=0; i<nodes.length; i++)
			if(notSupported(nodes[i].getNodeType()))
				return null;
		// No nodes still matches, giving an empty string value.
		if(nodes.length == 0)
			return new XMLNode(new StringWrapper(""), this);
		Vector wrappers = new Vector();
		for(int i=0; i<nodes.length; i++){

			Node node = nodes[i];
			StringWrapper child = new StringWrapper(node.getNodeValue());
			if(node.getNodeType() == Node.CDATA_SECTION_NODE)
				child.setType(StringWrapper.CDATA);
			String entityRef = objectModelBuilder.getNodeEntityRef(node);
			if( entityRef != null )
				child = new StringWrapper(entityRef, new StringWrapper[] { child });
			wrappers.addElement(child);
		}
		// A single piece is used as it is, and several pieces are combined under one wrapper with
		// children.
		StringWrapper value = 
			wrappers.size() == 1 ?
			(StringWrapper)wrappers.elementAt(0) :
			new StringWrapper(wrappers);
		XMLNode xmlNode = new XMLNode(value, this);
		// The node's non-textual content is taken from the last DOM node.
		xmlNode.setNonTextualContentFrom(nodes[nodes.length-1],objectModelBuilder);
		return xmlNode;
	}	
	void processXMLNode(Object instance, XMLNode xmlNode, int fieldIndex, 
		com.objectspace.xml.ObjectModelBuilder objectModelBuilder)
	{
		XMLNode parentXMLNode = xmlNode.getParent();
		String fieldName = xmlNode.getRule().getFieldName(fieldIndex);
		if (parentXMLNode.getRule().isTextOrEmpty()){
			//Capture the surrounding non-textual content of the parent
			fieldName = parentXMLNode.getRule().getFieldName(fieldIndex);	
			NonTextualContentNode node = new NonTextualContentNode(instance, fieldName);
			node.addFirstNode(parentXMLNode.getNonTextualContentFirstPos(),objectModelBuilder);
			node.addLastNode(parentXMLNode.getNonTextualContentLastPos(),objectModelBuilder);
			node.addPostNode((parentXMLNode.getNonTextualContent()),objectModelBuilder);
		}
		objectModelBuilder.setStringToField(
			instance,
			fieldName,
			xmlNode.getValue(),
			xmlNode.getEntityRef());
	}
}
