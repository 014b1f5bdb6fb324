/*
 * Records one class of an object model: its name, optional alias, superclass and concrete subclass
 * as strings, plus two ordered lists of interface names and element declarations. Each list lives
 * in a Vector field that starts empty. While a list field is null, adds and inserts are ignored,
 * counts are 0 and getters return null. The Vector setters store the caller's reference, while the
 * array setters build a new Vector or store null.
 */
package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;
import com.objectspace.xml.xgen.ClassDecl;

import java.util.Enumeration;
import java.util.Vector;

public class ObjectModelElement implements IObjectModelElement {
	public static IClassDeclaration getStaticDXMLInfo() {
		return ClassDecl.find("com.objectspace.xml.meta.ObjectModelElement");
	}

	public IClassDeclaration getDXMLInfo() {
		return ObjectModelElement.getStaticDXMLInfo();
	}

	/**
	 * Unlike the other string fields, the class name has no remove method, though
	 * setClassName(null) still clears it.
	 */
	public String _ClassName;

	public String getClassName() {
		return _ClassName;
	}

	public void setClassName(String value) {
		_ClassName = value;
	}

	public String _Alias;

	public String getAlias() {
		return _Alias;
	}

	public void setAlias(String value) {
		_Alias = value;
	}

	public void removeAlias() {
		_Alias = null;
	}

	public String _Superclass;

	public String getSuperclass() {
		return _Superclass;
	}

	public void setSuperclass(String value) {
		_Superclass = value;
	}

	public void removeSuperclass() {
		_Superclass = null;
	}

	public String _ConcreteSubclass;

	public String getConcreteSubclass() {
		return _ConcreteSubclass;
	}

	public void setConcreteSubclass(String value) {
		_ConcreteSubclass = value;
	}

	public void removeConcreteSubclass() {
		_ConcreteSubclass = null;
	}

	public Vector _Interface = new Vector();

	public void addInterface(String anInterface) {
		if (_Interface != null) {
			_Interface.addElement(anInterface);
		}
	}

	public int getInterfaceCount() {
		if (_Interface == null)
			return 0;
		return _Interface.size();
	}

	public void setInterfaces(Vector interfaces) {
		_Interface = interfaces;
	}

	public String[] getInterfaces() {
		if (_Interface == null)
			return null;
		// Returns a snapshot copy, so editing the array leaves the list unchanged.
		String[] anArray = new String[_Interface.size()];
		_Interface.copyInto(anArray);
		return anArray;
	}

	public void setInterfaces(String[] anArray) {
		Vector aVector = anArray == null ? null : new Vector();
		if (anArray != null)
			for (int i = 0; i < anArray.length; i++)
				aVector.addElement(anArray[i]);
		_Interface = aVector;
	}

	/** Enumeration for Interface */
	public Enumeration getInterfaceElements() {
		if (_Interface == null)
			return null;
		// The enumeration is backed by the live Vector, not by a copy.
		return _Interface.elements();
	}

	public String getInterfaceAt(int index) {
		if (_Interface == null)
			return null;
		// An index outside 0 to count-1 makes Vector throw ArrayIndexOutOfBoundsException; only
		// the null-list case returns null.
		return (String) _Interface.elementAt(index);
	}

	public void insertInterfaceAt(String anInterface, int index) {
		if (_Interface != null) {
			// The index may equal the count to append at the end; larger values make Vector throw.
			_Interface.insertElementAt(anInterface, index);
		}
	}

	public boolean removeInterface(String anInterface) {
		if (_Interface == null)
			return false;
		// Removes only the first element equal to the argument and reports whether one was found;
		// with two identical names, one remains.
		return _Interface.removeElement(anInterface);
	}

	public void removeInterfaceAt(int index) {
		if (_Interface == null)
			return;
		_Interface.removeElementAt(index);
	}

	public void removeAllInterfaces() {
		if (_Interface == null) {
			return;
		}
		_Interface.removeAllElements();
	}

	public Vector _ElementDecl = new Vector();

	public void addElementDecl(IElementDecl anElementDecl) {
		if (_ElementDecl != null) {
			_ElementDecl.addElement(anElementDecl);
		}
	}

	public int getElementDeclCount() {
		if (_ElementDecl == null)
			return 0;
		return _ElementDecl.size();
	}

	public void setElementDecls(Vector elementDecls) {
		_ElementDecl = elementDecls;
	}

	public IElementDecl[] getElementDecls() {
		if (_ElementDecl == null)
			return null;
		IElementDecl[] anArray = new IElementDecl[_ElementDecl.size()];
		_ElementDecl.copyInto(anArray);
		return anArray;
	}

	public void setElementDecls(IElementDecl[] anArray) {
		Vector aVector = anArray == null ? null : new Vector();
		if (anArray != null)
			for (int i = 0; i < anArray.length; i++)
				aVector.addElement(anArray[i]);
		// A null array stores null, after which addElementDecl does nothing until a non-null list
		// is set again.
		_ElementDecl = aVector;
	}

	/** Enumeration for ElementDecl */
	public Enumeration getElementDeclElements() {
		if (_ElementDecl == null)
			return null;
		return _ElementDecl.elements();
	}

	public IElementDecl getElementDeclAt(int index) {
		if (_ElementDecl == null)
			return null;
		// The cast expects every stored element to be an IElementDecl; the Vector setter accepts
		// any contents, so a different element type fails here with ClassCastException.
		return (IElementDecl) _ElementDecl.elementAt(index);
	}

	public void insertElementDeclAt(IElementDecl anElementDecl, int index) {
		if (_ElementDecl != null) {
			_ElementDecl.insertElementAt(anElementDecl, index);
		}
	}

	public boolean removeElementDecl(IElementDecl anElementDecl) {
		if (_ElementDecl == null)
			return false;
		return _ElementDecl.removeElement(anElementDecl);
	}

	public void removeElementDeclAt(int index) {
		if (_ElementDecl == null)
			return;
		_ElementDecl.removeElementAt(index);
	}

	public void removeAllElementDecls() {
		if (_ElementDecl == null) {
			return;
		}
		_ElementDecl.removeAllElements();
	}
}
