/*
 * Rule for a choice among several alternatives. parse tries them in order and wraps the first
 * non-null result, so earlier alternatives win when more than one could match. The class
 * declarations of all alternatives are grouped as one union. The minimum tree is built from the
 * first alternative.
 */
package com.objectspace.xml.core;

import com.objectspace.xml.ObjectModelBuilder;
import com.objectspace.xml.xgen.InstVarDecl;
import com.objectspace.xml.xgen.Xgen;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;

public class Or extends Nary implements Serializable
{
	static final long serialVersionUID = -8011643087506701788L;

	public Or(DTDNode[] elements)
	{
		super(elements);
	}	
	public Vector buildChildrenClassDecl(Xgen xgen)
	{
		Vector decls = super.buildChildrenClassDecl(xgen);
		for(Enumeration instVars = decls.elements(); instVars.hasMoreElements(); ){
			InstVarDecl decl = (InstVarDecl)instVars.nextElement();
			// Every declaration gets the whole vector, so each one knows its sibling alternatives.
			decl.setUnion(decls);
			// A default other than "false" is replaced by "null". For example, "0" becomes "null",
			// while "false" and missing defaults are kept.
			if(decl.getDefaultValue() != null && !"false".equals(decl.getDefaultValue()))
				decl.setDefaultValue("null");
		}
		return decls;
	}
	public XMLNode createMinimumTree()
	{
		return new Tree(this, new XMLNode[] {elements[0].createMinimumTree()});
	}	
	public String getSymbol()
	{
		return " | ";
	}	
	public XMLNode parse(Node[] nodes, ObjectModelBuilder builder)
	{
		for(int i=0; i<elements.length; i++){
			XMLNode child = elements[i].parse(nodes, builder);
			if(child != null)
				return new Tree(this, new XMLNode[] {child});
		}
		return null;
	}
}
