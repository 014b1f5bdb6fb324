/*
 * Base type of the DTD content-model nodes that parse lists of DOM sibling nodes into XMLNode
 * trees, declare the fields of generated classes, and build object models from the parse trees.
 * Subclasses implement parse, which returns null when the nodes do not match, and
 * createMinimumTree. extractNodes slices node arrays for the backtracking parsers, and
 * getFieldIndexFor asks the parent's rule for a field position that getFieldName turns into a
 * field name.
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

import org.w3c.dom.Node;

public abstract class DTDNode implements Serializable, Cloneable
{
	// Attributes
	static final long serialVersionUID = 978176864291705738L;

	/**
	 * The longest node prefix that the backtracking parsers try for one element.
	 */
	static final int MAX_NODES_IN_STRUCTURE = 50;
	static final char openBracket = '$';
	static final char closeBracket = openBracket;
	static final boolean classnamePrefixStyle = false;
	/**
	 * Java name of the class generated for this rule; subclasses set it, and getInstVarName and
	 * processTree use it.
	 */
	String className;

	public abstract XMLNode createMinimumTree ();

	void addInstVars (Vector instVarDecls, Xgen xgen)
	{
		Enumeration instVarList = instVarDecls.elements ();
		while (instVarList.hasMoreElements ())
		{
			InstVarDecl instVarDecl = (InstVarDecl) instVarList.nextElement ();
			xgen.addInstVar (getInstVarName (), instVarDecl);
		}
	}
	int basicFieldIndexFor (XMLNode xmlNode)
	{
		return 0;
	}
	boolean basicIsTextOrEmpty ()
	{
		return false;
	}
	public Vector buildClassDecl (
		DTDNode ancestor,
		Xgen xgen)
	{
		// One field declaration that refers to this rule's generated class.
		return createInstVarVector (xgen.getClassDecl (getClassName ()));
	}
	DTDNode createClone ()
	{
		try
		{
			// Returns null if cloning throws CloneNotSupportedException.
			return (DTDNode) super.clone ();
		}
		catch (CloneNotSupportedException ex)
		{
		}
		return null;
	}

	Vector createInstVarVector (ClassDecl classDecl)
	{
		return createInstVarVector (null, classDecl, null, null);
	}

	Vector createInstVarVector (String className)
	{
		return createInstVarVector (className, null, null, null);
	}
	Vector createInstVarVector (
		String className,
		ClassDecl classDecl,
		String instVarType,
		ClassDecl instVarClassDecl)
	{
		Vector instVarDecls = new Vector ();
		InstVarDecl instVarDecl = new InstVarDecl (
			className,
			classDecl,
			this,
			instVarType,
			instVarClassDecl);
		instVarDecls.addElement (instVarDecl);
		return instVarDecls;
	}
	public Node[] extractNodes (
		int firstIndex,
		int lastIndex,
		Node[] nodes)
	{
		// Both bounds are inclusive: extractNodes (1, 3, n) copies n[1], n[2] and n[3], and
		// lastIndex = firstIndex - 1 gives an empty array, which the parsers use for zero-node
		// prefixes and empty remainders.
		Node[] result = new Node [lastIndex - firstIndex + 1];
		for (int i = firstIndex; i < lastIndex+1; i++)
		{
			result[i - firstIndex] = nodes[i];
		}
		return result;
	}
	public DTDNode yourself (Hashtable elemTable, Vector visited)
	{
		// Rules that refer to other rules by name override this to resolve themselves through
		// elemTable.
		return this;
	}
	public String getClassName ()
	{
		return className;
	}
	int getFieldIndexFor (XMLNode xmlNode)
	{
		XMLNode parent = xmlNode.getParent ();
		if (parent == null)
		{
			return 0;
		}
		// The parent's rule decides; the base implementation returns 0, and collection rules pass
		// on the parent node's own field index.
		return parent.getRule ().basicFieldIndexFor (xmlNode);
	}
	String getFieldName (int fieldIndex)
	{
		if (fieldIndex == 0)
		{
			return getInstVarName ();
		}
		// Repeated fields get a numeric suffix: with instance variable name "Item", index 0 gives
		// "Item" and index 2 gives "Item2".
		return getInstVarName () + fieldIndex;
	}
	public String getInstVarName ()
	{
		return getClassName ();
	}
	public abstract String getName ();
	StringWrapper getValueFor (Tree tree)
	{
		return tree.basicGetValue ();
	}

	void initClassName ()
	{
		className = null;
	}

	public boolean isTextOrEmpty ()
	{
		return basicIsTextOrEmpty ();
	}

	boolean isUnary ()
	{
		return false;
	}
	public void printIndent (int indentLevel)
	{
		 for (int i = 0; i < indentLevel; i++)
		 {
		 	System.out.print (" ");
		 }
		 System.out.println (this);
	}
	Object processTree (
		Object parentModel,
		Tree tree,
		int fieldIndex,
		ObjectModelBuilder builder)
	{
		// Creates a model object of this rule's class, attaches the non-textual content recorded
		// before and after the tree, then fills the object from the tree.
		Object objectModel = builder.instantiateClass (getClassName ());
		NonTextualContentNode preNode = new NonTextualContentNode (objectModel);
		preNode.addFirstNode (tree.getNonTextualContentFirstPos (), builder);
		preNode.addLastNode (tree.getNonTextualContentLastPos (), builder);
		return tree.buildRecursivelyObjectModel (objectModel, builder);
	}
	void processXMLNode (
		Object parentModel,
		XMLNode xmlNode,
		int fieldIndex,
		ObjectModelBuilder builder)
	{
		// default implementation does nothing
	}

	public abstract XMLNode parse (
		Node[] domNodes,
		ObjectModelBuilder builder);

	public String toString ()
	{
		return getClass ().getName ()+": "+getName ();
	}
	//***************************************************************

	static String toUpperCaseFirstLetter (String name)
	{
		// Delegates to ClassDecl.getJavaIdentifier, so the name follows its rules rather than a
		// plain capitalization.
		return ClassDecl.getJavaIdentifier (name);
	}
}
