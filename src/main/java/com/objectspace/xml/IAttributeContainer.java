/*
 * Gets, sets and removes named string attributes, and returns them all as a Hashtable.
 */
package com.objectspace.xml;

import java.util.Hashtable;

public interface IAttributeContainer {
  String getAttribute(String name);
  Hashtable getAttributes();
  void setAttribute(String name, String valueString);
  String removeAttribute(String name);
}
