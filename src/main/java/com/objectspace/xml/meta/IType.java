package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;
import com.objectspace.xml.IDXMLInterface;

import java.io.Serializable;

/**
 * Describes one type choice: a flag for Boolean and one object for each other kind, set through
 * the setters below.
 */
public interface IType extends Serializable, com.objectspace.xml.IDXMLInterface
{
  /**
   * Returns the class declaration registered for the implementing class.
   */
  IClassDeclaration getDXMLInfo ();

  /**
   * Getter for Boolean
   */
  boolean isThereBoolean ();

  /**
   * Setter for Boolean
   */
  void setBoolean ();

  /**
   * Getter for Byte
   */
  IByte getByte ();

  /**
   * Setter for Byte
   */
  void setByte (IByte aByte);

  /**
   * Getter for Char
   */
  IChar getChar ();

  /**
   * Setter for Char
   */
  void setChar (IChar aChar);

  /**
   * Getter for Short
   */
  IShort getShort ();

  /**
   * Setter for Short
   */
  void setShort (IShort aShort);

  /**
   * Getter for Int
   */
  IInt getInt ();

  /**
   * Setter for Int
   */
  void setInt (IInt aInt);

  /**
   * Getter for Float
   */
  IFloat getFloat ();

  /**
   * Setter for Float
   */
  void setFloat (IFloat aFloat);

  /**
   * Getter for Long
   */
  ILong getLong ();

  /**
   * Setter for Long
   */
  void setLong (ILong aLong);

  /**
   * Getter for Double
   */
  IDouble getDouble ();

  /**
   * Setter for Double
   */
  void setDouble (IDouble aDouble);

  /**
   * Getter for StringObject
   */
  IStringObject getStringObject ();

  /**
   * Setter for StringObject
   */
  void setStringObject (IStringObject aStringObject);

}
