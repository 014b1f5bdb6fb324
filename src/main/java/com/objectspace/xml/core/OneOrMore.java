/*
 * Rule for one or more repeats of a single element. Its class declarations mark every variable as
 * one-or-more, and its minimum tree holds one minimal child. parse reuses And and Many and then
 * flattens their result into one tree, with the first match followed by each repeat.
 */
package com.objectspace.xml.core;

import com.objectspace.xml.ObjectModelBuilder;
import com.objectspace.xml.xgen.InstVarDecl;
import com.objectspace.xml.xgen.Xgen;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;

public class OneOrMore extends Collection implements Serializable
{
	static final long serialVersionUID = -5676037056021843629L;

	public OneOrMore(DTDNode element)
	{
		super(element);
	}
	public Vector buildClassDecl(DTDNode parentRule, Xgen xgen)
	{
		Vector instVars = super.buildClassDecl(parentRule, xgen);
		for(Enumeration enum1 = instVars.elements(); enum1.hasMoreElements(); )
			((InstVarDecl)enum1.nextElement()).beOneOrMore();
		return instVars;
	}	
	public XMLNode createMinimumTree()
	{
		return new Tree(this, new XMLNode[] {element.createMinimumTree()});
	}	
	public String getSymbol()
	{
		return "+";
	}	
	public XMLNode parse(Node[] nodes, ObjectModelBuilder objectModelBuilder)
	{
		// Expresses "one or more" as the element followed by zero or more further matches of it.
		And and = new And(new DTDNode[] {element, new Many(element)});
		Tree tree = (Tree)and.parse(nodes, objectModelBuilder);
		if(tree == null)
			return null;
		else
		if(tree.getChildren().length != 2){
			String nodesString = ObjectModelBuilder.getDisplayString(nodes);
			throw new RuntimeException("post-condition violation when parsing " +
				nodesString + " with " + this);
		}	
		Tree manyTree = (Tree)tree.getChildren()[1];
		// Example: a Many tree with 2 children gives an array of 3, with the first match at 0 and
		// the repeats at 1 and 2.
		XMLNode[] children = new XMLNode[1 + manyTree.getChildren().length];
		children[0] = tree.getChildren()[0];
		for(int i=1; i<children.length; i++)
			children[i] = manyTree.getChildren()[i-1];
		return new Tree(this, children);
	}
}
