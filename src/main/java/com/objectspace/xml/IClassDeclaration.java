/*
 * Describes a declared class through its tag, Java class, interface and package names, its
 * attributes and instance variables, and for a choice class the instance variable and value found
 * for a given container.
 */
package com.objectspace.xml;

import java.util.Enumeration;
import java.util.Hashtable;

public interface IClassDeclaration {
  Hashtable getAttributes();
  boolean isChoice();
  IInstanceVariableDeclaration getInstanceVariable(String name);
  IInstanceVariableDeclaration getChoiceInstanceVariable(Object container);
  Object getChoiceValue(Object container);
  Enumeration getInstanceVariableElements();
  String getJavaClassName();
  String getJavaInterfaceName();
  String getName();
  String getPackageName();
  String getTagName();
}
