/*
 * Generates an insert<Name>At( arg0, arg1 ) method that inserts arg0 at index arg1 of the instance
 * variable's collection. The emitted code does nothing when that collection is null.
 */
package com.objectspace.xml.xgen;

class InsertAtMethodDecl
  extends MethodDecl
{
  InsertAtMethodDecl( InstVarDecl instVar )
  {
    super( instVar );
  }

  String getBody( boolean isRecursive )
  {
    StringBuffer sb = new StringBuffer();

    sb.append( LINE_SEP + "    if( " + instVar.getJavaInstVarName() + " != null )" );
    sb.append( LINE_SEP + "      " + instVar.getJavaInstVarName() + ".insertElementAt( " );

    // Primitive-typed values are passed through getPrimitiveWrapperValue, and all other types
    // through getParamValue for the embedded type.
    if( instVar.getPrimitiveType() != null )
      sb.append( getPrimitiveWrapperValue( "arg0" ) );
    else
      sb.append( getParamValue( instVar.getJavaEmbeddedType(), "arg0", isRecursive ) );

    sb.append( ", arg1 );" );

    return sb.toString();
  }

  String getPrototype()
  {
    return "void insert"
      + instVar.getJavaName() + "At" + instVar.getIndexName() + "( "
      + instVar.getJavaEmbeddedType()
      + " arg0, int arg1 )";
  }
}
