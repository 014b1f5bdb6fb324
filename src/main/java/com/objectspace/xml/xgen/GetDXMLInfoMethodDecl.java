/*
 * Generates an instance accessor for the class info object whose emitted body just delegates to
 * the generated static getStaticDXMLInfo.
 */
package com.objectspace.xml.xgen;

import java.io.IOException;
import java.io.Writer;

class GetDXMLInfoMethodDecl
  extends MethodDecl
{
  ClassDecl outer;

  /**
   * No instance variable backs this method, so super gets null and getOuter returns the stored
   * class instead.
   */
  GetDXMLInfoMethodDecl( ClassDecl outer )
  {
    super( null );

    this.outer = outer;
  }

  String getBody( boolean isRecursive )
  {
    return LINE_SEP
      + "    return getStaticDXMLInfo();";
  }

  ClassDecl getOuter()
  {
    return outer;
  }

  String getPrototype()
  {
    return getIClassDeclClass()
      + " get"
      + ClassDecl.INFO_INST_VAR_NAME
      + "()";
  }

  void printInterfaceOn( Writer w )
    throws IOException
  {
  }
}
