/*
 * Represents one declared XML element: its name, its content model, and its attribute declarations
 * keyed by attribute name. Parsing happens in two steps: parse over a node list only checks for a
 * single DOM node with this element's name and returns an empty Tree, and parse with a Tree later
 * matches that node's children against the content model and records attributes. Elements with
 * only text or EMPTY content and no declared attributes become a field of the parent's class
 * instead of a class of their own, both when declaring classes and when building object models.
 */
package com.objectspace.xml.core;

import com.objectspace.xml.ObjectModelBuilder;
import com.objectspace.xml.xgen.AttributeDecl;
import com.objectspace.xml.xgen.ClassDecl;
import com.objectspace.xml.xgen.InstVarDecl;
import com.objectspace.xml.xgen.Xgen;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Element extends Unary implements Serializable
{
	static final long serialVersionUID = 2806511331495070660L;
	Hashtable attributes;
	String name;
	// ****************************************************************
	public Element (String new_name,
					DTDNode new_content,
					Enumeration attrList)
	{
		super (new_content);
		attributes = new Hashtable ();
		name = new_name;
		// The class name is derived from the element name through the shared identifier helper.
		className = toUpperCaseFirstLetter (name);
		while (attrList.hasMoreElements ())
		{
			Object attrDeclDom = attrList.nextElement ();
			// Each attribute declaration is converted by the parser adapter; a later declaration
			// with the same name replaces an earlier one in the table.
			AttributeDecl attributeDecl = Xgen.getParserAdapter ().getAttributeDecl (attrDeclDom);
			attributes.put (attributeDecl.getName (), attributeDecl);
		}
	}
	// ****************************************************************
	public Vector buildClassDecl (
		DTDNode ancestor,
		Xgen xgen)
	{
		if (isTextOrEmpty ())
		{
			// Text content gives a StringWrapper field defaulting to null; EMPTY content gives a
			// boolean field defaulting to false, which Empty sets to true when the element
			// appears.
			boolean isPCData =
				element.getClass () == PCData.class;
			String type = isPCData ?
				StringWrapper.class.getName () :
				"boolean";
			InstVarDecl instVarDecl = new InstVarDecl (type, null, this);
			instVarDecl.setTagName (getName ());
			instVarDecl.setDefaultValue (isPCData ? "null" : "false");
			Vector vector = new Vector ();
			vector.addElement (instVarDecl);
			return vector;
		}
		else if (xgen.defineClass (getClassName (), getName ()))
		{
			// The attribute table field and the class's attribute declarations are added only when
			// the element declares attributes.
			if (!attributes.isEmpty ())
			{
				InstVarDecl instVarDecl = new InstVarDecl (
					Hashtable.class.getName (),
					null,
					Xgen.ATTR_INST_VAR_NAME);
				instVarDecl.setDefaultValue ("new "+ClassDecl.getClassname (
					Hashtable.class.getName ())+"()");
				xgen.addInstVar (getClassName (), instVarDecl);
				xgen.getClassDecl (getClassName ()).setAttributes (attributes);
			}
			// Fields for the content model are added to this element's own class.
			addInstVars (super.buildClassDecl (ancestor, xgen), xgen);
		}
		// For an element with a class of its own, the parent receives one field referring to that
		// class.
		return createInstVarVector (xgen.getClassDecl (getClassName ()));
	}
	// **********************************************************
	public XMLNode createMinimumTree ()
	{
		Hashtable attributeTable = new Hashtable ();
		Enumeration attrList = attributes.elements ();
		while (attrList.hasMoreElements ())
		{
			AttributeDecl attributeDecl = (AttributeDecl) attrList.nextElement ();
			if (attributeDecl.isRequired ())
			{
				// Required attributes get an empty string so the minimal tree still carries every
				// required attribute.
				attributeTable.put (attributeDecl.getName (), "");
			}
		}
		XMLNode[] children = new XMLNode[] {element.createMinimumTree ()};
		Tree result = new Tree (this, children);
		// The attribute table is set only if at least one attribute is required.
		if (!attributeTable.isEmpty ())
		{
			result.setAttributes (attributeTable);
		}
		return result;
	}
	Hashtable getAttributes ()
	{
		return attributes;
	}
	public String getInstVarName ()
	{
		return getClassName ();
	}

	public String getName ()
	{
		return name;
	}
	public String getSymbol ()
	{
		return "</>";
	}
	StringWrapper getValueFor (Tree tree)
	{
		if (isTextOrEmpty ())
		{
			// A text or empty element takes its value from its single content child.
			return tree.getChildren ()[0].getValue ();
		}
		else
		{
			return tree.basicGetValue ();
		}
	}
	public boolean isTextOrEmpty ()
	{
		// Any declared attribute forces a class of its own, even for text-only content.
		return attributes.isEmpty () && element.basicIsTextOrEmpty ();
	}
	public XMLNode parse (Node[] domNodes, ObjectModelBuilder builder)
	{
		// Matches only a list of exactly one node with this element's name; the children stay
		// empty until the other parse overload handles that DOM node.
		if (domNodes.length == 1 && domNodes[0].getNodeName ().equals (name))
		{
			XMLNode[] children = new XMLNode[0];
			Tree tree = new Tree (this, children);
			tree.setEntityRef (builder.getNodeEntityRef (domNodes[0]));
			// Registers the tree with its DOM node in the builder.
			builder.addParsingContext (tree, domNodes[0]);
			return tree;
		}
		else
		{
			return null;
		}
	}
	public XMLNode parse (Tree tree, Node domNode, ObjectModelBuilder builder)
	{
		Node[] domChildren = builder.getChildNodesOf (domNode);
		XMLNode child = element.parse (domChildren, builder);
		// Non-textual content is recorded on the tree even when the content does not match.
		tree.setNonTextualContentFrom (domNode, builder);
		if (child == null)
		{
			return null;
		}
		XMLNode[] children = new XMLNode[] {child};
		tree.setChildren (children);
		NamedNodeMap attrMap = domNode.getAttributes ();
		// Without attributes on the DOM node, the tree's attribute table is left unset.
		if (attrMap.getLength () != 0)
		{
			// Only attribute values that differ from the declared value are kept.
			Hashtable tempAttributes = new Hashtable ();
			tree.setAttributes (tempAttributes);
			for (int i = 0; i < attrMap.getLength (); i++)
			{
				Node item = attrMap.item (i);

				AttributeDecl attribDecl =
					(AttributeDecl) attributes.get (item.getNodeName ());
				if (attribDecl == null)
				{
					// An attribute without a declaration is reported on standard output and
					// dropped from the tree.
					System.out.println ("could not find definition of attribute "+
						item.getNodeName ()+" for element "+getName ());
				}
				else
				{
					String defaultValue = attribDecl.getValue ();
					String itemValue = item.getNodeValue ();
					// For example, with declared value "left" an attribute written as align="left"
					// is not stored, but align="right" is.
					if (!itemValue.equals (defaultValue))
					{
						tempAttributes.put (item.getNodeName (), itemValue);
					}
				}
			}
		}
		return tree;
	}
	
	Object processTree (
		Object parentModel,
		Tree tree,
		int fieldIndex,
		ObjectModelBuilder builder)
	{
		if (isTextOrEmpty ())
		{
			// A text or empty element has no model object of its own, so its content writes
			// directly into the parent model.
			return tree.buildRecursivelyObjectModel (parentModel, builder);
		}
		else
		{
			return super.processTree (parentModel, tree, fieldIndex, builder);
		}
	}
}
