/*
 * Describes one attribute declaration by its name and value, an enumeration of elements, and three
 * flags.
 */
package com.objectspace.xml;

import java.util.Enumeration;

public interface IAttributeDeclaration {
  Enumeration elements();
  String getName();
  String getValue();
  boolean isEnumerated();
  boolean isFixed();
  boolean isRequired();
}
