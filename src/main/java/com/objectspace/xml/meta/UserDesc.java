/*
 * Holds an ordered list of arbitrary DOM nodes in one Vector field that every accessor shares.
 * While the field is null, adds and inserts are ignored, the count is 0 and the getters return
 * null.
 */
package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;
import com.objectspace.xml.xgen.ClassDecl;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;

public class UserDesc implements IUserDesc
{
  static final long serialVersionUID = -9071013792613959709L;

  public static IClassDeclaration getStaticDXMLInfo ()
  {
    return ClassDecl.find ("com.objectspace.xml.meta.UserDesc");
  }

  public IClassDeclaration getDXMLInfo ()
  {
    return UserDesc.getStaticDXMLInfo ();
  }

  public Vector _Any = new Vector ();

  public void addAny (Node anAny)
  {
    if (_Any != null)
    {
      _Any.addElement (anAny);
    }
  }

  public int getAnyCount ()
  {
    if (_Any == null)
      return 0;
    return _Any.size ();
  }

  public void setAnys (Vector anys)
  {
    // Stores the caller's Vector itself without copying or checking its contents, so a non-Node
    // element would make getAnys throw ArrayStoreException and getAnyAt throw ClassCastException.
    _Any = anys;
  }

  public Node[] getAnys ()
  {
    if (_Any == null)
      return null;
    // Returns a fresh array sized to the current count, so changing it does not alter the list.
    Node[] anArray = new Node[_Any.size ()];
    _Any.copyInto (anArray);
    return anArray;
  }

  public void setAnys (Node[] anArray)
  {
    Vector aVector = anArray == null ? null : new Vector ();
    if (anArray != null)
      for (int i = 0; i < anArray.length; i++)
        aVector.addElement (anArray[i]);
    // A null array makes the field null rather than an empty list.
    _Any = aVector;
  }

  /** Enumeration for Any */
  public Enumeration getAnyElements ()
  {
    if (_Any == null)
      return null;
    return _Any.elements ();
  }

  public Node getAnyAt (int index)
  {
    if (_Any == null)
      return null;
    return (Node) _Any.elementAt (index);
  }

  public void insertAnyAt (Node anAny, int index)
  {
    if (_Any != null)
    {
      _Any.insertElementAt (anAny, index);
    }
  }

  public boolean removeAny (Node anAny)
  {
    if (_Any == null)
      return false;
    // Removes only the first equal node and reports whether one was present.
    return _Any.removeElement (anAny);
  }

  public void removeAnyAt (int index)
  {
    if (_Any == null)
      return;
    _Any.removeElementAt (index);
  }

  public void removeAllAnys ()
  {
    if (_Any == null)
    {
      return;
    }
    _Any.removeAllElements ();
  }
}
