/*
 * Generates a getter that copies a collection field into a new array of the element type, and
 * returns null when the field is unset.
 */
package com.objectspace.xml.xgen;

/**
 * get&lt;Name>s&lt;Index>(): returns array of elements
 */
class GetArrayMethodDecl extends MethodDecl
  {
  GetArrayMethodDecl( InstVarDecl instVar )
    {
    super( instVar );
    }

  String getBody( boolean unescaped )
    {
    StringBuffer code = new StringBuffer( 50 );
    code.append( LINE_SEP + "    if( " + instVar.getJavaInstVarName() + " == null )" );
    code.append( LINE_SEP + "      return null;" );
    code.append( LINE_SEP + LINE_SEP + "    " + instVar.getJavaEmbeddedType() + "[] array =" );
    code.append( " new " + instVar.getJavaEmbeddedType() + "[ " +
      instVar.getJavaInstVarName() + ".size() ];" );

    // Primitive elements and, unless unescaped, String elements are read out one at a time,
    // primitives unwrapped and Strings through the wrapper's getRecursiveValue. Any other type
    // goes to the array directly through copyInto.
    boolean isScalar = ( instVar.getPrimitiveType() != null );
    boolean isWrappedString =
      !unescaped && instVar.getJavaEmbeddedType().equals( "String" );
      
    if( isScalar || isWrappedString )
      {
      code.append( LINE_SEP + "    int i = 0;" );
      code.append( LINE_SEP );
      code.append( LINE_SEP + "    for( " + getEnumerationClass() + " e = " +
        instVar.getJavaInstVarName() + ".elements(); e.hasMoreElements(); i++ )" );
      code.append( LINE_SEP + "      array[ i ] = " );
      if( isScalar )
        code.append( getPrimitiveValue( "e.nextElement()" ) + ";" );
      else
        code.append( "((" + getStringWrapperClass() + ") e.nextElement()).getRecursiveValue();" );
      }

      else
      code.append( LINE_SEP + "    " + instVar.getJavaInstVarName() + ".copyInto( array );" );

    code.append( LINE_SEP );
    code.append( LINE_SEP + "    return array;" );
    return code.toString();
    }
    
  String getPrototype()
    {
    StringBuffer code = new StringBuffer();
    // For element type Item, Java name Item and index name 2, the prototype reads Item[]
    // getItems2().
    code.append( instVar.getJavaEmbeddedType() + "[] get" + instVar.getJavaName() +
      "s" + instVar.getIndexName() + "()" );
    return code.toString();
    }

}
