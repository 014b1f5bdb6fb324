/*
 * Generates the Java source of a String getAttribute( String name ) method for the outer class.
 * The emitted code first looks the name up in the attribute hashtable field, then tries the
 * declared default values, and returns null when neither matches.
 */
package com.objectspace.xml.xgen;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

class GetAttributeMethodDecl
  extends MethodDecl
{
  GetAttributeMethodDecl( InstVarDecl instVar )
  {
    super( instVar );
  }

  String getBody( boolean isRecursive )
  {
    StringBuffer s = new StringBuffer( 50 );

    s.append( LINE_SEP + "    String value = (String) _" + Xgen.ATTR_INST_VAR_NAME + ".get( name );" );
    s.append( LINE_SEP );
    s.append( LINE_SEP + "    if( value != null ) " );
    s.append( LINE_SEP + "      return value;" );
    s.append( LINE_SEP );

    // Only attributes with a non-null declared value get a branch, so an attribute without a
    // default falls through to the final return null. For example, a default for "color" emits a
    // check of "color".equals( name ) that returns the literal built by ClassDecl.getJavaString.
    for( Enumeration e = getOuter().getAttributes().elements(); e.hasMoreElements(); )
      {
      AttributeDecl attributeDecl = (AttributeDecl) e.nextElement();
      String value = attributeDecl.getValue();
      String name = attributeDecl.getName();

      if( value != null )
        {
        s.append( LINE_SEP + "    if( \"" + name + "\".equals( name ) )" );
        s.append( LINE_SEP + "      return " + ClassDecl.getJavaString( value ) + ";" );
        s.append( LINE_SEP );
        }
      }

    s.append( LINE_SEP + "    return null;" );

    return s.toString();
  }

  String getPrototype()
  {
    return "String getAttribute( String name )";
  }

  void printInterfaceOn( Writer w )
    throws IOException
  {
  }
}
