/*
 * Describes an int type by holding at most one numeric-constraints object, which stays null until
 * set and returns to null on removal; getDXMLInfo looks up the class declaration by this class's
 * qualified name.
 */
package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;
import com.objectspace.xml.xgen.ClassDecl;

public class Int implements IInt
{
  static final long serialVersionUID = -2627456924602393565L;

  public static IClassDeclaration getStaticDXMLInfo ()
  {
    return ClassDecl.find ("com.objectspace.xml.meta.Int");
  }

  public IClassDeclaration getDXMLInfo ()
  {
    return Int.getStaticDXMLInfo ();
  }

  public INumericConstraints _NumericConstraints;

  public INumericConstraints getNumericConstraints ()
  {
    return _NumericConstraints;
  }

  public void setNumericConstraints (INumericConstraints value)
  {
    _NumericConstraints = value;
  }

  public void removeNumericConstraints ()
  {
    _NumericConstraints = null;
  }
}
