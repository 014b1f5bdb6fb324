/*
 * Describes a value type as one choice among boolean, byte, char, short, int, float, long, double
 * and string-object descriptions. Each object setter first clears the flag and every other object
 * field, so at most one object field is non-null afterwards. Callers find the chosen kind by
 * looking for the single non-null getter or a true isThereBoolean.
 */
package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;
import com.objectspace.xml.xgen.ClassDecl;

public class Type implements IType
{
  static final long serialVersionUID = -5116161155007868126L;

  public static IClassDeclaration getStaticDXMLInfo ()
  {
    return ClassDecl.find ("com.objectspace.xml.meta.Type");
  }

  public IClassDeclaration getDXMLInfo ()
  {
    return Type.getStaticDXMLInfo ();
  }

  /**
   * The boolean kind carries no description object, so this flag stands for it; it starts false.
   */
  public boolean _Boolean = false;

  public boolean isThereBoolean ()
  {
    return _Boolean;
  }

  /**
   * Sets only the flag and clears no object field, so an earlier object choice still reads back.
   */
  public void setBoolean ()
  {
    _Boolean = true;
  }

  public IByte _Byte;

  public IByte getByte ()
  {
    return _Byte;
  }

  public void setByte (IByte value)
  {
    // Clearing the others before storing keeps the choice exclusive: after setInt(i) then
    // setByte(b), getInt returns null and getByte returns b. Passing null leaves no kind chosen at
    // all.
    _Boolean = false;
    _Char = null;
    _Short = null;
    _Int = null;
    _Float = null;
    _Long = null;
    _Double = null;
    _StringObject = null;
    _Byte = value;
  }

  public IChar _Char;

  public IChar getChar ()
  {
    return _Char;
  }

  public void setChar (IChar value)
  {
    _Boolean = false;
    _Byte = null;
    _Short = null;
    _Int = null;
    _Float = null;
    _Long = null;
    _Double = null;
    _StringObject = null;
    _Char = value;
  }

  public IShort _Short;

  public IShort getShort ()
  {
    return _Short;
  }

  public void setShort (IShort value)
  {
    _Boolean = false;
    _Byte = null;
    _Char = null;
    _Int = null;
    _Float = null;
    _Long = null;
    _Double = null;
    _StringObject = null;
    _Short = value;
  }

  public IInt _Int;

  public IInt getInt ()
  {
    return _Int;
  }

  public void setInt (IInt value)
  {
    _Boolean = false;
    _Byte = null;
    _Char = null;
    _Short = null;
    _Float = null;
    _Long = null;
    _Double = null;
    _StringObject = null;
    _Int = value;
  }

  public IFloat _Float;

  public IFloat getFloat ()
  {
    return _Float;
  }

  public void setFloat (IFloat value)
  {
    _Boolean = false;
    _Byte = null;
    _Char = null;
    _Short = null;
    _Int = null;
    _Long = null;
    _Double = null;
    _StringObject = null;
    _Float = value;
  }

  public ILong _Long;

  public ILong getLong ()
  {
    return _Long;
  }

  public void setLong (ILong value)
  {
    _Boolean = false;
    _Byte = null;
    _Char = null;
    _Short = null;
    _Int = null;
    _Float = null;
    _Double = null;
    _StringObject = null;
    _Long = value;
  }

  public IDouble _Double;

  public IDouble getDouble ()
  {
    return _Double;
  }

  public void setDouble (IDouble value)
  {
    _Boolean = false;
    _Byte = null;
    _Char = null;
    _Short = null;
    _Int = null;
    _Float = null;
    _Long = null;
    _StringObject = null;
    _Double = value;
  }

  public IStringObject _StringObject;

  public IStringObject getStringObject ()
  {
    return _StringObject;
  }

  public void setStringObject (IStringObject value)
  {
    // Follows the same exclusive pattern as the other object setters, storing the string-object
    // field last.
    _Boolean = false;
    _Byte = null;
    _Char = null;
    _Short = null;
    _Int = null;
    _Float = null;
    _Long = null;
    _Double = null;
    _StringObject = value;
  }
}
