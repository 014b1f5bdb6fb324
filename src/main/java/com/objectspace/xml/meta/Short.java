/*
 * Describes a short type through one optional numeric-constraints object, which is null until set
 * and again after removal; the class declaration comes from a lookup by this class's qualified
 * name.
 */
package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;
import com.objectspace.xml.xgen.ClassDecl;

public class Short implements IShort
{
  static final long serialVersionUID = 7460567720205320618L;

  public static IClassDeclaration getStaticDXMLInfo ()
  {
    return ClassDecl.find ("com.objectspace.xml.meta.Short");
  }

  public IClassDeclaration getDXMLInfo ()
  {
    // Short here resolves to this package's class, not java.lang.Short.
    return Short.getStaticDXMLInfo ();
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
