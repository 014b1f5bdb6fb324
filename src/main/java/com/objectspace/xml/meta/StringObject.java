/*
 * Describes a string type by holding an optional maximum length and default, both kept as strings,
 * and an ordered list of valid values in a Vector field. While that list is null, adds, inserts
 * and replacements are ignored, the count is 0 and the getters return null.
 */
package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;
import com.objectspace.xml.xgen.ClassDecl;

public class StringObject implements IStringObject
{
  static final long serialVersionUID = 6686157169138584187L;

  public static IClassDeclaration getStaticDXMLInfo ()
  {
    return ClassDecl.find ("com.objectspace.xml.meta.StringObject");
  }

  public IClassDeclaration getDXMLInfo ()
  {
    return StringObject.getStaticDXMLInfo ();
  }

  public String _MaxLength;

  public String getMaxLength ()
  {
    return _MaxLength;
  }

  public void setMaxLength (String value)
  {
    _MaxLength = value;
  }

  public void removeMaxLength ()
  {
    _MaxLength = null;
  }

  public String _Default;

  public String getDefault ()
  {
    return _Default;
  }

  public void setDefault (String value)
  {
    _Default = value;
  }

  public void removeDefault ()
  {
    _Default = null;
  }

  public java.util.Vector _ValidValue = new java.util.Vector ();

  public void addValidValue (String aValidValue)
  {
    if (_ValidValue != null)
    {
      _ValidValue.addElement (aValidValue);
    }
  }

  public int getValidValueCount ()
  {
    if (_ValidValue == null)
      return 0;
    return _ValidValue.size ();
  }

  public void setValidValues (java.util.Vector validValues)
  {
    // Unlike the Vector setters in the other classes, this stores a shallow clone, so the caller's
    // later edits to its Vector don't reach this list; a null argument throws NullPointerException
    // instead of clearing the list.
    _ValidValue = (java.util.Vector) validValues.clone ();
  }

  public String[] getValidValues ()
  {
    if (_ValidValue == null)
      return null;
    String[] anArray = new String[_ValidValue.size ()];
    _ValidValue.copyInto (anArray);
    return anArray;
  }

  public void setValidValues (String [] anArray)
  {
    // The array overload, by contrast, accepts null and stores null.
    java.util.Vector aVector = anArray == null ? null : new java.util.Vector ();
    if (anArray != null)
      for (int i = 0; i < anArray.length; i++)
        aVector.addElement (anArray[i]);
    _ValidValue = aVector;
  }

  /** Enumeration for ValidValue */
  public java.util.Enumeration getValidValueElements ()
  {
    if (_ValidValue == null)
      return null;
    return _ValidValue.elements ();
  }

  public String getValidValueAt (int index)
  {
    if (_ValidValue == null)
      return null;
    return (String) _ValidValue.elementAt (index);
  }

  public void insertValidValueAt (String aValidValue, int index)
  {
    if (_ValidValue != null)
    {
      _ValidValue.insertElementAt (aValidValue, index);
    }
  }

  public void setValidValueAt (String aValidValue, int index)
  {
    if (_ValidValue != null)
    {
      // Replaces rather than shifts, so the index must already exist: with two values only 0 or 1
      // work.
      _ValidValue.setElementAt (aValidValue, index);
    }
  }

  public boolean removeValidValue (String aValidValue)
  {
    if (_ValidValue == null)
      return false;
    // Matches by equals and removes just the first match, returning false when none is present.
    return _ValidValue.removeElement (aValidValue);
  }

  public void removeValidValueAt (int index)
  {
    if (_ValidValue == null)
      return;
    _ValidValue.removeElementAt (index);
  }

  public void removeAllValidValues ()
  {
    if (_ValidValue == null)
    {
      return;
    }
    // Empties the list but keeps the Vector, so later adds work again.
    _ValidValue.removeAllElements ();
  }
}
