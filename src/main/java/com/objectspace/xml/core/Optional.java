/*
 * Rule for an element that may be absent. An absent match is a plain XMLNode with a null value,
 * while a present one is a Tree with the element's result as its single child. buildClassDecl
 * marks every variable from the element as optional, and processTree unwraps the single child and
 * hands it to that child's own rule.
 */
package com.objectspace.xml.core;

import com.objectspace.xml.ObjectModelBuilder;
import com.objectspace.xml.xgen.InstVarDecl;
import com.objectspace.xml.xgen.Xgen;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;

public class Optional extends Unary implements Serializable
{
	static final long serialVersionUID = 2140567469143018574L;
	
	public Optional(DTDNode element)
	{
		super(element);
	}
	/**
	 * Takes its field index from the parent node, or 0 at the root.
	 */
	int basicFieldIndexFor(XMLNode node)
	{
		XMLNode parentNode = node.getParent();
		if(parentNode == null)
			return 0;
		else
			return parentNode.getFieldIndex();
	}	
	public Vector buildClassDecl(DTDNode parentRule, Xgen xgen)
	{
		Vector instVars = super.buildClassDecl(parentRule, xgen);
		for(Enumeration enum1 = instVars.elements(); enum1.hasMoreElements(); )
			((InstVarDecl)enum1.nextElement()).beOptional();
		return instVars;
	}	
	public XMLNode createMinimumTree()
	{
		return new XMLNode(null);
	}
	
	public String getSymbol()
	{
		return "?";
	}	
	StringWrapper getValueFor(Tree tree)
	{
		return tree.getChildren()[0].getValue();
	}	
	/**
	 * Reuses the element's class name without adding a suffix, bracketing it only when the element
	 * is a group.
	 */
	void initClassName()
	{
		String className = element.getClassName();
		if(element instanceof Nary)
			className = openBracket + className + closeBracket;
		this.className = className;
	}	
	public XMLNode parse(Node[] nodes, ObjectModelBuilder objectModelBuilder)
	{
		// Empty input counts as absent. Non-empty input must parse fully as the element, or null
		// is returned as a non-match.
		if(nodes.length == 0)
			return new XMLNode(null);
		XMLNode child = element.parse(nodes, objectModelBuilder);
		if(child == null)
			return null;
		return new Tree(this, new XMLNode[] {child});
	}	
	Object processTree(Object instance, Tree tree, int fieldIndex,
		com.objectspace.xml.ObjectModelBuilder objectModelBuilder)
	{
		// Skips the Optional layer so the field is filled by the rule that actually matched.
		tree = (Tree)tree.getChildren()[0];
		return tree.getRule().processTree(instance, tree, fieldIndex, objectModelBuilder);
	}
}
