/*
 * Generates the static getStatic accessor for the class info object. Its emitted body passes the
 * outer class's full Java class name to find on the class-declaration class.
 */
package com.objectspace.xml.xgen;

import java.io.IOException;
import java.io.Writer;

class GetDXMLInfoStaticMethodDecl
  extends MethodDecl
{
  ClassDecl outer;

  /**
   * There is no backing instance variable, so null goes to super and getOuter returns the stored
   * class.
   */
  GetDXMLInfoStaticMethodDecl( ClassDecl outer )
  {
    super( null );

    this.outer = outer;
  }

  String getBody( boolean isRecursive )
  {
    String className = getOuter().getFullJavaClassName();

    return LINE_SEP
      + "    return "
      + getClassDeclClass()
      + ".find( \""
      + className
      + "\" );";
  }

  ClassDecl getOuter()
  {
    return outer;
  }

  String getPrototype()
  {
    return "static "
      + getIClassDeclClass()
      + " getStatic"
      + ClassDecl.INFO_INST_VAR_NAME
      + "()";
  }

  void printInterfaceOn( Writer w )
    throws IOException
  {
  }
}
