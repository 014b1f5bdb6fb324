/*
 * Generates a get<Name>Elements method returning an enumeration over the instance variable's
 * collection, or null when that collection is null rather than an empty enumeration.
 */
package com.objectspace.xml.xgen;

class GetEnumerationMethodDecl
  extends MethodDecl
{
  GetEnumerationMethodDecl( InstVarDecl instVar )
  {
    super( instVar );
  }

  String getBody( boolean isRecursive )
  {
    StringBuffer s = new StringBuffer( 50 );

    // In recursive mode, or when the element type is not String, the emitted code returns the
    // collection's own elements. For String elements in non-recursive mode, the stored items are
    // cast to the string wrapper class. Each item's getRecursiveValue is copied into a fresh
    // vector, and that vector is enumerated instead.
    if( isRecursive || !instVar.getJavaEmbeddedType().equals( "String" ) )
      {
      s.append( LINE_SEP + "    return " + instVar.getJavaInstVarName() + " == null ? null : " );
      s.append( instVar.getJavaInstVarName() + ".elements();" );
      }
    else
      {
      s.append( LINE_SEP + "    if( " + instVar.getJavaInstVarName() + " == null )" );
      s.append( LINE_SEP + "      return null;" );
      s.append( LINE_SEP );
      s.append( LINE_SEP + "    " + getVectorClass() + " v = new " + getVectorClass() + "();" );
      s.append( LINE_SEP );
      s.append( LINE_SEP + "    for( " + getEnumerationClass() + " e = " + instVar.getJavaInstVarName() + ".elements(); e.hasMoreElements(); )" );
      s.append( LINE_SEP + "      v.addElement( ((" + getStringWrapperClass() + ") e.nextElement()).getRecursiveValue() );" );
      s.append( LINE_SEP );
      s.append( LINE_SEP + "    return v.elements();" );
      }

    return s.toString();
  }

  String getPrototype()
  {
    return getEnumerationClass()
      + " get"
      + instVar.getJavaName()
      + "Elements"
      + instVar.getIndexName()
      + "()";
  }
}
