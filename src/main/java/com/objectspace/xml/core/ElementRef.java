/*
 * Refers to an element by name before its declaration is resolved; yourself replaces the reference
 * with the rule stored under that name, following chains of references in turn. Unresolved, it
 * matches no nodes and has no minimal tree.
 */
package com.objectspace.xml.core;

import com.objectspace.xml.ObjectModelBuilder;

import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.w3c.dom.Node;

public class ElementRef extends DTDNode
{
	String name;

	public ElementRef (String name_)
	{
		name = name_;
	}
	public XMLNode createMinimumTree ()
	{
		return null;
	}
	public String getClassName ()
	{
		return toUpperCaseFirstLetter (name);
	}
	public String getName ()
	{
		return name+"_Ref";
	}
	public XMLNode parse (Node[] domNodes, ObjectModelBuilder builder)
	{
		return null;
	}
	public DTDNode yourself (Hashtable elemTable, Vector visited)
	{
		DTDNode rule = (DTDNode) elemTable.get (name);
		if (rule == null)
		{
			// A name missing from elemTable aborts resolution with NoSuchElementException.
			throw new NoSuchElementException ("could not find element "+name);
		}
		return rule.yourself (elemTable, visited);
	}
}
