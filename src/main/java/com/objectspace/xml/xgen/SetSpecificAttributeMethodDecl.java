package com.objectspace.xml.xgen;

/**
 * Generates a typed setter for one named attribute that forwards to the generic setAttribute.
 */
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
    StringBuffer buf = new StringBuffer( 50 );
    String lineSep = LINE_SEP;
    
    buf.append( lineSep + "    setAttribute( \"" + attr.getName() + "\", value );" );
    
    return buf.toString();
    }
    
  String getPrototype()
    {
    // The method name comes from the attribute name, e.g. attribute color gives setColorAttribute.
    return "void set" + ClassDecl.getJavaIdentifier( attr.getName() ) + "Attribute( String value )";
    }   
  }
