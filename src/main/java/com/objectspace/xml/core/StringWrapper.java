/*
 * A string value or a tree of string pieces, each tagged as plain text, CDATA or entity.
 * getRecursiveValue joins the raw text of the leaves. getDumpValue renders XML text: CDATA
 * sections are wrapped, plain text passes through the runtime parser adapter's backReference, and
 * entities are written as references.
 */
package com.objectspace.xml.core;

import com.objectspace.xml.Xml;

import java.util.Enumeration;
import java.util.Vector;

public class StringWrapper
{
	static final int STRING = 0;
	static final int CDATA = 1;
	static final int ENTITY = 2;

	String value;
	StringWrapper[] children;
	int type;
	/**
	 * Leaves value null and type STRING (0), so only the children carry text.
	 */
	StringWrapper(StringWrapper[] children)
	{
		this.children = children;
	}
	public StringWrapper(String value)
	{
		this(value, STRING);
	}
	StringWrapper(String value, StringWrapper[] children)
	{
		this.value = value;
		this.type = ENTITY;
		this.children = children;
	}
	StringWrapper(String value, int type)
	{
		this.value = value;
		this.type = type;
	}
	StringWrapper(Vector children)
	{
		this.children = new StringWrapper[children.size()];
		int size = 0;
		for(Enumeration enum1 = children.elements(); enum1.hasMoreElements(); ){
			this.children[size] = (StringWrapper)enum1.nextElement();
			size++;
		}
	}
	public String getDumpValue()
	{
		// A wrapper is rendered from its own value when it is an entity or has no children. For
		// example, an ENTITY whose value is "lt:x" gives "&lt;".
		if(type == ENTITY || children == null || children.length == 0)
			switch(type){
				case CDATA:
					return "<![CDATA[" + value + "]]>";
				case STRING:
					return Xml.getRuntimeParserAdapter().backReference(value);
				case ENTITY:
					return getEntityDumpValue(value);
				default:
					return null;
			}
		// A composite is rendered by joining each child's dump value in order.
		StringBuffer cdataBuffer = new StringBuffer(20);
		for(int i=0; i<children.length; i++)
			cdataBuffer.append(children[i].getDumpValue());
		return cdataBuffer.toString();
	}
	
	String getEntityDumpValue(String entityRef)
	{
		// The value must contain ':', because the reference name is everything before the first
		// colon.
		int index = entityRef.indexOf(":");
		return "&" + entityRef.substring(0, index) + ";";
	}	
	public String getRecursiveValue()
	{
		// An entity wrapper with children returns its children's text and not its own value.
		if (children == null)
			return value;
		else {
			StringBuffer cdataBuffer = new StringBuffer(20);
			for(int i=0; i<children.length; i++)
				cdataBuffer.append(children[i].getRecursiveValue());	
			return cdataBuffer.toString();
		}
	}
	void setType(int type)
	{
		this.type = type;
	}	
	public String toString()
	{
		// Falls back to Object's default text when building the value throws.
		try{
			return getRecursiveValue();
		}
		catch(Exception exception){
			return super.toString();
		}
	}	
}
