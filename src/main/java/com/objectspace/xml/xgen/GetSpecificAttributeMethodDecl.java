/*
 * Generates a get<Attr>Attribute accessor for one attribute. Its emitted body calls the generated
 * getAttribute, so the declared default applies when the attribute is unset.
 */
package com.objectspace.xml.xgen;

class GetSpecificAttributeMethodDecl
  extends MethodDecl
{
  AttributeDecl attr;

  GetSpecificAttributeMethodDecl( InstVarDecl instVar, AttributeDecl attr )
  {
    super( instVar );

    this.attr = attr;
  }

  String getBody( boolean isRecursive )
  {
    return LINE_SEP + "    return getAttribute( \"" + attr.getName() + "\" );";
  }

  String getPrototype()
  {
    return "String get"
      + ClassDecl.getJavaIdentifier( attr.getName() )
      + "Attribute()";
  }
}
