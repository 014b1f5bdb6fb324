/*
 * Models a DTD content group made of several child rules, joined by the symbol each subclass
 * returns from getSymbol. yourself resolves each child against the element table, pulls up the
 * children of any nested group of the same concrete class, and then rebuilds the class name and
 * the index array. The index array tells apart children that share an instance-variable name.
 * buildClassDecl gathers the variable declarations of every child and tags each with its index. It
 * returns them as the enclosing Element's own fields, or defines or merges a generated class for
 * the group. processTree hands the tree straight to itself when this group is the direct content
 * of its parent Element.
 */
package com.objectspace.xml.core;

import com.objectspace.xml.ObjectModelBuilder;
import com.objectspace.xml.xgen.ClassDecl;
import com.objectspace.xml.xgen.InstVarDecl;
import com.objectspace.xml.xgen.Xgen;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

abstract class Nary extends DTDNode implements Serializable
{
	static final long serialVersionUID = 8085432494931730933L;
	DTDNode[] elements;
	/**
	 * Parallel to elements: 0 marks a child whose instance-variable name is unique, and 1, 2, …
	 * number the children that share a name.
	 */
	int[] index;
	

	public Nary(DTDNode[] elements)
	{
		setElements(elements);
	}
	/**
	 * Matches the node's rule by identity. The node's rule must therefore be one of the entries in
	 * elements, including any clones made by createUnambigousIndexes.
	 */
	int basicFieldIndexFor(XMLNode node)
	{
		int i = 0;
		for( ; i<elements.length; i++)
			if(elements[i] == node.getRule())
				break;
		return index[i];
	}	
	Vector buildChildrenClassDecl(Xgen xgen)
	{
		Vector decls = new Vector();
		for(int i=0; i<elements.length; i++){
			Enumeration instVars = 
				elements[i].buildClassDecl(this, xgen).elements();
			for( ;  instVars.hasMoreElements(); ){
				InstVarDecl instVar = (InstVarDecl)instVars.nextElement();
				// Tags each variable with its child's index, so fields with the same name coming
				// from different children stay distinct.
				instVar.setIndex(index[i]);
				decls.addElement(instVar);
			}	
		}	
		return decls;
	}
	public Vector buildClassDecl(DTDNode parentRule, Xgen xgen)
	{
		Vector decls = buildChildrenClassDecl(xgen);
		// Under an exact Element the child declarations become that element's fields. Otherwise
		// the group becomes its own class, named by getClassName.
		if(parentRule.getClass() != Element.class)
		{
			// The flag picks between adding the variables to a new class and merging optionality
			// into a class that is already defined.
			boolean isNewClass = xgen.defineClass(getClassName());
			Vector instVars = super.buildClassDecl(parentRule, xgen);
			if(isNewClass)
				addInstVars(decls, xgen);
			else
				mergeOptionalAndRequiredElements(decls, xgen);
			return instVars;
		}	
		else
			return decls;
	}	
	/**
	 * Example: names a, b, a, a give index [1,0,2,3], and the entries at 2 and 3 are replaced by
	 * clones, so the identity lookup in basicFieldIndexFor finds distinct entries. The outer loop
	 * skips the last entry and any entry already numbered.
	 */
	void createUnambigousIndexes()
	{
		index = new int[elements.length];
		for(int i=0; i<elements.length-1; i++){
			if(index[i] != 0)
				continue;
			int count = 1;
			String name = elements[i].getInstVarName();
			for(int j=i+1; j<elements.length; j++){
				if(elements[j].getInstVarName().equals(name)){
					if(count == 1)
						index[i] = count++;
					elements[j] = elements[j].createClone();
					index[j] = count++;
				}	
			}	
		}	
	}	
	DTDNode[] getElements()
	{
		return elements;
	}	
	/**
	 * Example: children "a" and a nested group named "b,c" give "a" + getSymbol() + "(b,c)". A
	 * later child with a null name is skipped, but the first child is not.
	 */
	public String getName()
	{
		String name = elements[0].getName();
		if (elements[0] instanceof Nary)
			name = "(" + name + ")";
		for(int i=1; i<elements.length; i++){
			if(elements[i].getName() != null)
				name += getSymbol() + ((elements[i] instanceof Nary) ? 
					("(" + elements[i].getName() + ")") :
					elements[i].getName());
		}	
		return name;	
	}	
	public abstract String getSymbol();
	/**
	 * The simple name of the concrete subclass is the separator. For example, an Or over foo and
	 * bar gives "FooOrBar". Nested groups are wrapped in openBracket and closeBracket.
	 */
	void initClassName()
	{
		String longClassName = getClass().getName();
		String thisClassName = longClassName.substring(
			longClassName.lastIndexOf(".") + 1,
			longClassName.length());
		int size = elements.length;
		DTDNode rule = elements[0];
		String className = toUpperCaseFirstLetter(rule.getClassName());
		if (rule instanceof Nary)
			className = openBracket + className + closeBracket;
		for(int i=1; i<size; i++){
			rule = elements[i];
			String typeName = rule.getClassName();
			if (rule instanceof Nary)
				typeName = openBracket + typeName + closeBracket;
			className += thisClassName + 
				toUpperCaseFirstLetter(typeName);
		}
		this.className = className;
	}
	/**
	 * True only when the parent node's rule is exactly Element and that Element's content is this
	 * very group.
	 */
	boolean isParentTerminal(Tree tree)
	{
		DTDNode parentRule = tree.getParent().getRule();
		if(parentRule.getClass() != Element.class)
			return false;
		else if(((Element)parentRule).getElement() != this)
			return false;
		else
			return true;
	}		
	/**
	 * Adds no new variables. For each incoming variable it finds the existing one with the same
	 * name and index and marks it optional when the incoming one is optional. A variable with no
	 * match is ignored.
	 */
	void mergeOptionalAndRequiredElements(Vector instVars, Xgen xgen)
	{
		ClassDecl classDecl = xgen.getClassDecl(getClassName());
		mainLoop:
			for( Enumeration enum1 = instVars.elements(); 
			enum1.hasMoreElements(); ){
			InstVarDecl newVar = (InstVarDecl)enum1.nextElement();
			for(Enumeration enum2 = classDecl.getOrderedInstVars().elements();
				enum2.hasMoreElements(); ){
				InstVarDecl existingVar = (InstVarDecl)enum2.nextElement();				
				if(newVar.getNameAndIndex().equals(existingVar.getNameAndIndex())){
					if(newVar.isOptional())
						existingVar.beOptional();
					continue mainLoop;
				}	
			}
		}
	}	
	
	public void printIndent(int indent)
	{
		super.printIndent(indent);
		for(int i=0; i<elements.length; i++)
			elements[i].printIndent(indent+2);
	}	
	Object processTree(Object instance, Tree tree, int fieldIndex,
		ObjectModelBuilder objectModelBuilder)
	{
		if(isParentTerminal(tree))
			return tree.buildRecursivelyObjectModel(instance, objectModelBuilder);
		else
			return super.processTree(instance, tree, fieldIndex, objectModelBuilder);
	}	
	void setElements(DTDNode[] elements)
	{
		this.elements = elements;
		initClassName();
	}	
	/**
	 * The visited list stops endless recursion through rules that refer back to themselves.
	 */
	public DTDNode yourself(Hashtable elemTable, Vector visited)
	{
		if(visited.indexOf(this) != -1)
			return super.yourself(elemTable, visited);
		visited.addElement(this);
		Vector flattened = new Vector();
		boolean changed = false;
		for(int i=0; i<this.elements.length; i++){
			this.elements[i] = this.elements[i].yourself(elemTable, visited);
			// Only the exact same subclass is pulled up. For example, And(a, And(b,c)) becomes
			// And(a,b,c), but an Or inside an And is kept.
			if(this.elements[i].getClass() == getClass()){
				changed = true;
				Nary nary = (Nary)this.elements[i];
				for(int j=0; j<nary.getElements().length; j++)
					flattened.addElement(nary.getElements()[j]);
				
			}	
			else
				flattened.addElement(this.elements[i]);
		}	
		if(changed){
			DTDNode[] elementArray = new DTDNode[flattened.size()];
			int index = 0;
			for(Enumeration enum1 = flattened.elements(); enum1.hasMoreElements(); ){
				elementArray[index] = (DTDNode)enum1.nextElement();
				index++;
			}
			setElements(elementArray);
		}
		// Runs again even when nothing was pulled up, because resolving the children may have
		// replaced them with nodes that have other class names. The indexes are built last so they
		// cover the final list.
		initClassName();	
		createUnambigousIndexes();
		return super.yourself(elemTable, visited);
	}
}
