package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;
import com.objectspace.xml.xgen.ClassDecl;

/**
 * Constraint values kept as strings, unparsed; nothing here checks that minimum is below maximum
 * or that values are numeric.
 */
public class NumericConstraints implements INumericConstraints
{
  static final long serialVersionUID = 3360310847715431364L;

  public static IClassDeclaration getStaticDXMLInfo ()
  {
    return ClassDecl.find ("com.objectspace.xml.meta.NumericConstraints");
  }

  public IClassDeclaration getDXMLInfo ()
  {
    return NumericConstraints.getStaticDXMLInfo ();
  }

  /**
   * Holds value of property Default.
   */
  public String _Default;

  /** Getter for property Default.
   * @return Value of property Default.
   *
   */
  public String getDefault ()
  {
    return this._Default;
  }

  /** Setter for property Default.
   * @param aDefault New value of property Default.
   *
   */
  public void setDefault (String aDefault)
  {
    this._Default = aDefault;
  }

  public void removeDefault ()
  {
    _Default = null;
  }

  /**
   * Holds value of property MinInclusive.
   */
  public String _MinInclusive;

  /** Getter for property MinInclusive.
   * @return Value of property MinInclusive.
   *
   */
  public String getMinInclusive ()
  {
    return this._MinInclusive;
  }

  /** Setter for property MinInclusive.
   * @param aMinInclusive New value of property MinInclusive.
   *
   */
  public void setMinInclusive (String aMinInclusive)
  {
    this._MinInclusive = aMinInclusive;
  }

  public void removeMinInclusive ()
  {
    _MinInclusive = null;
  }

  /**
   * Holds value of property MaxInclusive.
   */
  public String _MaxInclusive;

  /** Getter for property MaxInclusive.
   * @return Value of property MaxInclusive.
   *
   */
  public String getMaxInclusive ()
  {
    return this._MaxInclusive;
  }

  /** Setter for property MaxInclusive.
   * @param aMaxInclusive New value of property MaxInclusive.
   *
   */
  public void setMaxInclusive (String aMaxInclusive)
  {
    this._MaxInclusive = aMaxInclusive;
  }

  public void removeMaxInclusive ()
  {
    _MaxInclusive = null;
  }

  /**
   * Holds value of property MinExclusive.
   */
  public String _MinExclusive;

  /** Getter for property MinExclusive.
   * @return Value of property MinExclusive.
   *
   */
  public String getMinExclusive ()
  {
    return this._MinExclusive;
  }

  /** Setter for property MinExclusive.
   * @param aMinExclusive New value of property MinExclusive.
   *
   */
  public void setMinExclusive (String aMinExclusive)
  {
    this._MinExclusive = aMinExclusive;
  }

  public void removeMinExclusive ()
  {
    _MinExclusive = null;
  }

  /**
   * Holds value of property MaxExclusive.
   */
  public String _MaxExclusive;

  /** Getter for property MaxExclusive.
   * @return Value of property MaxExclusive.
   *
   */
  public String getMaxExclusive ()
  {
    return this._MaxExclusive;
  }

  /** Setter for property MaxExclusive.
   * @param aMaxExclusive New value of property MaxExclusive.
   *
   */
  public void setMaxExclusive (String aMaxExclusive)
  {
    this._MaxExclusive = aMaxExclusive;
  }

  public void removeMaxExclusive ()
  {
    _MaxExclusive = null;
  }

  /**
   * Holds value of property MaxLength.
   */
  public String _MaxLength;

  /** Getter for property MaxLength.
   * @return Value of property MaxLength.
   *
   */
  public String getMaxLength ()
  {
    return this._MaxLength;
  }

  /** Setter for property MaxLength.
   * @param aMaxLength New value of property MaxLength.
   *
   */
  public void setMaxLength (String aMaxLength)
  {
    this._MaxLength = aMaxLength;
  }

  public void removeMaxLength ()
  {
    _MaxLength = null;
  }

  /**
   * Holds value of property Precision.
   */
  public String _Precision;

  /** Getter for property Precision.
   * @return Value of property Precision.
   *
   */
  public String getPrecision ()
  {
    return this._Precision;
  }

  /** Setter for property Precision.
   * @param aPrecision New value of property Precision.
   *
   */
  public void setPrecision (String aPrecision)
  {
    this._Precision = aPrecision;
  }

  public void removePrecision ()
  {
    _Precision = null;
  }

  /**
   * Starts empty; setting a null array makes it null, after which adds, inserts and sets are
   * ignored.
   */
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
    // Clones the Vector, unlike the other list setters, so later changes by the caller do not show
    // here; a null argument throws.
    _ValidValue = (java.util.Vector) validValues.clone ();
  }

  public String[] getValidValues ()
  {
    if (_ValidValue == null)
      return null;
    // Returns a copy; for example two stored values give a new array of length two.
    String[] anArray = new String[_ValidValue.size ()];
    _ValidValue.copyInto (anArray);
    return anArray;
  }

  public void setValidValues (String [] anArray)
  {
    // A null array leaves the list null; otherwise its strings are copied in order.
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
    // An index outside 0 to count minus one throws from Vector.elementAt.
    return (String) _ValidValue.elementAt (index);
  }

  public void insertValidValueAt (String aValidValue, int index)
  {
    if (_ValidValue != null)
    {
      // Index may equal the count to append; larger indexes throw.
      _ValidValue.insertElementAt (aValidValue, index);
    }
  }

  public void setValidValueAt (String aValidValue, int index)
  {
    if (_ValidValue != null)
    {
      // Replaces an existing entry; the index must already exist.
      _ValidValue.setElementAt (aValidValue, index);
    }
  }

  public boolean removeValidValue (String aValidValue)
  {
    if (_ValidValue == null)
      return false;
    // Removes only the first equal string and reports whether one was found.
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
    _ValidValue.removeAllElements ();
  }
}
