package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;
import com.objectspace.xml.IDXMLInterface;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Holds a list of DOM nodes kept as arbitrary content, with add, insert, remove and indexed
 * access.
 */
public interface IUserDesc extends Serializable, com.objectspace.xml.IDXMLInterface
{
  IClassDeclaration getDXMLInfo ();

  /**
   * Adder for Any
   */
  void addAny (Node anAny);

  /**
   * Counter for Any
   */
  int getAnyCount ();

  /**
   * Setter for Any
   */
  void setAnys (Vector anys);

  /**
   * Getter for Any
   */
  Node[] getAnys ();

  /**
   * Setter for Any
   */
  void setAnys (Node [] anys);

  /** Enumeration for Any */
  Enumeration getAnyElements ();

  /**
   * Getter for Any
   */
  Node getAnyAt (int index);

  /**
   * Inserter for Any
   */
  void insertAnyAt (Node anAny, int index);

  /**
   * Remover for Any
   */
  boolean removeAny (Node anAny);

  /**
   * Remover for Any
   */
  void removeAnyAt (int index);

  /**
   * Clears the Any list; the count afterwards is zero.
   */
  void removeAllAnys ();

}
