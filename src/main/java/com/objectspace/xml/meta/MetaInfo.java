/*
 * Holds an ordered list of object-model elements in one Vector field that every accessor shares.
 * While the field is null, adds and inserts do nothing, the count is 0 and the getters return
 * null, so a null list acts as absent rather than empty.
 */
package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;
import com.objectspace.xml.xgen.ClassDecl;

import java.util.Enumeration;
import java.util.Vector;

public class MetaInfo implements IMetaInfo {
	public static IClassDeclaration getStaticDXMLInfo() {
		return ClassDecl.find("com.objectspace.xml.meta.MetaInfo");
	}

	public IClassDeclaration getDXMLInfo() {
		return MetaInfo.getStaticDXMLInfo();
	}

	public Vector _ObjectModelElement = new Vector();

	public void addObjectModelElement(IObjectModelElement anObjectModelElement) {
		if (_ObjectModelElement != null) {
			_ObjectModelElement.addElement(anObjectModelElement);
		}
	}

	public int getObjectModelElementCount() {
		if (_ObjectModelElement == null)
			return 0;
		return _ObjectModelElement.size();
	}

	/**
	 * Stores the given Vector itself, so later changes through the caller's reference show up
	 * here, and passing null turns later adds into no-ops.
	 */
	public void setObjectModelElements(Vector objectModelElements) {
		_ObjectModelElement = objectModelElements;
	}

	public IObjectModelElement[] getObjectModelElements() {
		if (_ObjectModelElement == null)
			return null;
		// Copies into a fresh array sized to the current count, so the caller gets a snapshot:
		// three elements give a length-3 array that later removals leave unchanged.
		IObjectModelElement[] anArray = new IObjectModelElement[_ObjectModelElement
				.size()];
		_ObjectModelElement.copyInto(anArray);
		return anArray;
	}

	public void setObjectModelElements(IObjectModelElement[] anArray) {
		// A null array leaves the field null rather than empty; a non-null one is copied element
		// by element into a new Vector.
		Vector aVector = anArray == null ? null : new Vector();
		if (anArray != null)
			for (int i = 0; i < anArray.length; i++)
				aVector.addElement(anArray[i]);
		_ObjectModelElement = aVector;
	}

	/** Enumeration for ObjectModelElement */
	public Enumeration getObjectModelElementElements() {
		if (_ObjectModelElement == null)
			return null;
		return _ObjectModelElement.elements();
	}

	public IObjectModelElement getObjectModelElementAt(int index) {
		if (_ObjectModelElement == null)
			return null;
		return (IObjectModelElement) _ObjectModelElement.elementAt(index);
	}

	public void insertObjectModelElementAt(
			IObjectModelElement anObjectModelElement, int index) {
		if (_ObjectModelElement != null) {
			_ObjectModelElement.insertElementAt(anObjectModelElement, index);
		}
	}

	public boolean removeObjectModelElement(
			IObjectModelElement anObjectModelElement) {
		if (_ObjectModelElement == null)
			return false;
		return _ObjectModelElement.removeElement(anObjectModelElement);
	}

	public void removeObjectModelElementAt(int index) {
		if (_ObjectModelElement == null)
			return;
		_ObjectModelElement.removeElementAt(index);
	}

	public void removeAllObjectModelElements() {
		if (_ObjectModelElement == null) {
			return;
		}
		_ObjectModelElement.removeAllElements();
	}
}
