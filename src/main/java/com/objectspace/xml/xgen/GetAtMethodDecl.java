/*
 * Generates a getter that returns the element at an int index, or a default when the collection
 * field is null.
 */
package com.objectspace.xml.xgen;

/**
 * get&lt;Name>At&lt;Index>( int ): returns the element at the given index
 */
class GetAtMethodDecl extends MethodDecl
  {
  GetAtMethodDecl( InstVarDecl instVar )
    {
    super( instVar );
    }

  String getBody( boolean unescaped )
    {
    StringBuffer code = new StringBuffer();
    code.append( LINE_SEP + "    return " + instVar.getJavaInstVarName() + " == null ? " );
    // The default must fit the return type: false for boolean, 0 for other primitives and null for
    // objects.
    if( "boolean".equals( instVar.getPrimitiveType() ) )
      code.append( "false" );
    else
    if( instVar.getPrimitiveType() != null )
      code.append( "0" );
    else
      code.append( "null" );

    code.append( " :  " );
    
    // Primitives are unwrapped and non-String objects are cast. Strings are cast as well when
    // unescaped, and otherwise are read through the wrapper's getRecursiveValue. The generated
    // code does not check the index, so elementAt throws when it is out of range.
    if( instVar.getPrimitiveType() != null )
      {
      code.append( getPrimitiveValue( instVar.getJavaInstVarName() + ".elementAt( " +
        "arg0 )" ) );
      code.append( ";" );
      }

      else
      if( unescaped || ! instVar.getJavaEmbeddedType().equals("String") )
        code.append( "(" + instVar.getJavaEmbeddedType() +
          ") " + instVar.getJavaInstVarName() + ".elementAt( arg0 );" );

      else
        code.append( "((" + getStringWrapperClass() +
          ") " + instVar.getJavaInstVarName() + ".elementAt( arg0" +
          " )).getRecursiveValue();" );
    return code.toString();
    }
    
  String getPrototype()
    {
    StringBuffer code = new StringBuffer();
    code.append( instVar.getJavaEmbeddedType() + " get" + instVar.getJavaName() +
      "At" + instVar.getIndexName() + "( int arg0 )" );
    return code.toString();
    }

  }
