/*
 * Generates the source of an add method for a collection instance variable. The prototype takes
 * one argument of the element type, and the body appends it with addElement, wrapping a primitive
 * first.
 */
package com.objectspace.xml.xgen;

/**
 * add&lt;InstanceVariableName>( inst var type )
 */
class AddMethodDecl extends MethodDecl
  {
  AddMethodDecl( InstVarDecl instVar )
    {
    super( instVar );
    }

  String getBody( boolean unescaped )
    {
    StringBuffer code = new StringBuffer();
    // The generated method does nothing while the collection field is still null, so it never
    // creates the collection itself.
    code.append( LINE_SEP + "    if( " + instVar.getJavaInstVarName() + " != null )" );
    code.append( LINE_SEP + "      " + instVar.getJavaInstVarName() + ".addElement( " );
    if( instVar.getPrimitiveType() != null )
      code.append( getPrimitiveWrapperValue( "arg0" ) );
    else
      code.append( getParamValue( instVar.getJavaEmbeddedType(), "arg0", unescaped ) );
    code.append( " );" );
    return code.toString();
    }

  String getPrototype()
    {
    StringBuffer code = new StringBuffer();
    code.append( "void add" + instVar.getJavaAndIndexName() + "( "
    +
    instVar.getJavaEmbeddedType() + " arg0  )" );
    return code.toString();
    }
  }
