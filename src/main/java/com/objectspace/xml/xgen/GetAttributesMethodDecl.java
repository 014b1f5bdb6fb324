/*
 * Generates the Java source of a method named get plus Xgen.ATTR_INST_VAR_NAME. The emitted code
 * returns a clone of the attribute hashtable in which declared default values fill any unset
 * attributes.
 */
package com.objectspace.xml.xgen;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

class GetAttributesMethodDecl
  extends MethodDecl
{
  GetAttributesMethodDecl( InstVarDecl instVar )
  {
    super( instVar );
  }

  String getBody( boolean isRecursive )
  {
    StringBuffer s = new StringBuffer( 50 );

    s.append( LINE_SEP
      + "    "
      + getHashtableClass()
      + " clone = ("
      + getHashtableClass()
      + ") _"
      + Xgen.ATTR_INST_VAR_NAME
      + ".clone();" );

    for( Enumeration e = getOuter().getAttributes().elements(); e.hasMoreElements(); )
      {
      AttributeDecl attributeDecl = (AttributeDecl) e.nextElement();
      String value = attributeDecl.getValue();
      String name = attributeDecl.getName();

      // A default is put only when the clone has no entry under that name, so an explicitly set
      // attribute wins. For example, a default for "size" is added only if size was never set.
      if( value != null )
        {
        s.append( LINE_SEP );
        s.append( LINE_SEP + "    if( clone.get( \"" + name + "\" ) == null )" );
        s.append( LINE_SEP + "      clone.put( \"" + name + "\", " + ClassDecl.getJavaString( value ) + " );" );
        }
      }

    s.append( LINE_SEP );
    s.append( LINE_SEP + "    return clone;" );

    return s.toString();
  }

  String getPrototype()
  {
    return getHashtableClass()
      + " get"
      + Xgen.ATTR_INST_VAR_NAME
      + "()";
  }

  void printInterfaceOn( Writer w )
    throws IOException
  {
  }
}
