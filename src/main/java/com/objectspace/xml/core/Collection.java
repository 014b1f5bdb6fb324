/*
 * Shared base for repeated content models. It turns the single field declared for its element into
 * a Vector field that keeps the element's type and tag name, and reports how many nodes a greedy
 * match takes through Many.consume. While an object model is built, it fills that Vector on the
 * parent model from the matched subtrees.
 */
package com.objectspace.xml.core;

import com.objectspace.xml.ObjectModelBuilder;
import com.objectspace.xml.xgen.ClassDecl;
import com.objectspace.xml.xgen.InstVarDecl;
import com.objectspace.xml.xgen.Xgen;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Node;

abstract class Collection extends Unary implements Serializable
{
	static final long serialVersionUID = 1554954594782183369L;
	public Collection (DTDNode new_element)
	{
		super (new_element);
	}
	//*********************************************************** 
	int basicFieldIndexFor (XMLNode xmlNode)
	{
		// Children of a collection share the collection's field, so their position is the parent
		// node's field index, or 0 without a parent.
		XMLNode parent = xmlNode.getParent ();
		if (parent == null)
		{
			return 0;
		}
		return parent.getFieldIndex ();
	}
	public Vector buildClassDecl (
		DTDNode ancestor,
		Xgen xgen)
	{
		Vector instVarDecls =  super.buildClassDecl (ancestor, xgen);
		InstVarDecl instVarDecl = (InstVarDecl) instVarDecls.elementAt (0);
		String type = instVarDecl.getType ();
		ClassDecl classDecl = instVarDecl.getClassDecl ();
		
		// The field is declared as a Vector whose element type and class declaration come from the
		// inherited single-field declaration.
		InstVarDecl vectorInstVarDecl =
			new InstVarDecl (Vector.class.getName (), null, this, type, classDecl);
		vectorInstVarDecl.setDefaultValue ("new "+ClassDecl.getClassname (Vector.class.getName ())+"()");
		vectorInstVarDecl.setTagName (instVarDecl.getTagName ());
		Vector vector = new Vector ();
		vector.addElement (vectorInstVarDecl);
		return vector;
	}
	public int consume (Node[] domNodes, ObjectModelBuilder builder)
	{
		// Collection * requires that a sequence of element be greedily consumed.
		return new Many (element).consume (domNodes, builder);
	}
	Object processTree (
		Object parentModel,
		Tree tree,
		int fieldIndex,
		ObjectModelBuilder builder)
	{
		// The Vector is only replaced when at least one item matched, so an empty collection keeps
		// the field's default value.
		if (tree.getChildren ().length != 0)
		{
			builder.setNewVectorToField (parentModel, getFieldName (fieldIndex));
		}
		return tree.buildCollectionObjectModel (parentModel, getInstVarName (), builder);
	}
}
