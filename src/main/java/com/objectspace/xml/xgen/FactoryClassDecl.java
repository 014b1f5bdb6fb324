/*
 * Generates a Factory class with one static new method per given class declaration, each returning
 * an instance of that class's concrete class typed as its interface.
 */
package com.objectspace.xml.xgen;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

public class FactoryClassDecl extends ClassDecl
  {
  static final String FACTORY_CLASS_NAME = "Factory";
  Enumeration classDecls;
    
  FactoryClassDecl( String packageName, Enumeration classDecls )
    {
    super( FACTORY_CLASS_NAME, null, packageName );
    this.classDecls = classDecls;
    }
    
  void printBodyOn( Writer o, boolean unescaped ) throws IOException
    {
    // The enumeration is consumed here, so a second print of the same FactoryClassDecl emits no
    // methods.
    while( classDecls.hasMoreElements() )
      {
      ClassDecl classDecl = ( ClassDecl ) classDecls.nextElement();
      o.write( LINE_SEP + "  public static " + classDecl.getJavaInterfaceName() + " new" +
        classDecl.getJavaClassName() + "()" );
      o.write( LINE_SEP + "    {" );
      o.write( LINE_SEP + "    return new " + classDecl.getConcreteClassName() + "();" );
      o.write( LINE_SEP + "    }" );
      o.write( LINE_SEP );
      }
    }
    
  /**
   * Overrides the inherited implements clause, so the factory implements no interface.
   */
  void printInterfacesImplementedOn( Writer o )  throws IOException
    {
    // No interfaces added
    }

  }
