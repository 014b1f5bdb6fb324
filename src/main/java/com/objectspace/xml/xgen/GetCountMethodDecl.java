package com.objectspace.xml.xgen;

/**
 * Generates a get<Name>Count method whose emitted body returns the size of the instance variable's
 * collection, or 0 while that field is still null.
 */
class GetCountMethodDecl
  extends MethodDecl
{
  GetCountMethodDecl( InstVarDecl instVar )
  {
    super( instVar );
  }

  String getBody( boolean isRecursive )
  {
    return LINE_SEP
      + "    return "
      + instVar.getJavaInstVarName()
      + " == null ? 0 : "
      + instVar.getJavaInstVarName()
      + ".size();";
  }

  String getPrototype()
  {
    return "int get"
      + instVar.getJavaName()
      + "Count"
      + instVar.getIndexName()
      + "()";
  }
}
