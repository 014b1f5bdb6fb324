/*
 * Generates the get<Name> accessor, whose emitted body returns the field itself. The exception is
 * a String-typed field in non-recursive mode, where it returns the field's getRecursiveValue, or
 * null when the field is null.
 */
package com.objectspace.xml.xgen;

class GetMethodDecl
  extends MethodDecl
{
  GetMethodDecl( InstVarDecl instVar )
  {
    super( instVar );
  }

  String getBody( boolean isRecursive )
  {
    String javaInstVarName = instVar.getJavaInstVarName();

    if( isRecursive || !instVar.getJavaType().equals( "String" ) )
      return LINE_SEP + "    return " + javaInstVarName + ";";
    else
      return LINE_SEP + "    return " + javaInstVarName + " == null ? null : "
        + javaInstVarName + ".getRecursiveValue();";
  }

  String getPrototype()
  {
    return instVar.getJavaType()
      + " get"
      + instVar.getJavaAndIndexName()
      + "()";
  }
}
