/*
 * Describes one instance variable: its tag, its Java type and class names in plain, full and
 * embedded forms, its element declaration, its outer class and a union array, plus multiplicity
 * flags. getValue reads the variable from a container object.
 */
package com.objectspace.xml;

import com.objectspace.xml.meta.IElementDecl;

public interface IInstanceVariableDeclaration {
  Object getValue(Object container);
  IElementDecl getElementDecl();
  String getFullJavaClassName();
  String getFullJavaEmbeddedClassName();
  String getFullJavaEmbeddedType();
  String getFullJavaType();
  String getJavaAndIndexName();
  String getJavaEmbeddedClassName();
  String getJavaEmbeddedType();
  String getJavaType();
  IClassDeclaration getOuter();
  String getTagName();
  IInstanceVariableDeclaration[] getUnion();
  boolean isCollection();
  boolean isMany();
  boolean isOneOrMore();
  boolean isOptional();
  boolean isRequired();
}
