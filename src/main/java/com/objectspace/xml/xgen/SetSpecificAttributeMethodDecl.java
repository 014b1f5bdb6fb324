/*
 * Generates a setter for one named attribute, whose body forwards its String value to setAttribute
 * under that attribute's name.
 */
package com.objectspace.xml.xgen;

class SetSpecificAttributeMethodDecl extends MethodDecl
  {
  AttributeDecl attr;
  
  SetSpecificAttributeMethodDecl( InstVarDecl var, AttributeDecl attr )
    {
    super( var );
    
    this.attr = attr;
    }
  
  String getBody( boolean useCloneForArray )
    {
    return LINE_SEP + "    setAttribute( \"" + attr.getName() + "\", value );";
    }
    
  String getPrototype()
    {
    return "void set" + ClassDecl.getJavaIdentifier( attr.getName() ) + "Attribute( String value )";
    }   
  }
