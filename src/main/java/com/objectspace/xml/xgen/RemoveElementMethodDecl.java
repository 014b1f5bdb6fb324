/*
 * Generates boolean removeX(arg0), which removes the first element matching arg0 from the vector
 * field and reports whether one was removed; a null field returns false.
 */
package com.objectspace.xml.xgen;

class RemoveElementMethodDecl extends MethodDecl {
    RemoveElementMethodDecl( InstVarDecl instVar ) {
        super( instVar );
    }

    String getBody( boolean mapped ) {
        StringBuffer buf = new StringBuffer(50);

        // Strings are stored wrapped, so compare by their values
        if( !mapped && instVar.getJavaEmbeddedType().equals("String") ) {
            buf.append( LINE_SEP + "    if( " + instVar.getJavaInstVarName() +
                        " == null )" );
            buf.append( LINE_SEP + "      return false;" );
            buf.append( LINE_SEP );
            // The generated loop keeps index i in step with the enumeration so the match can be
            // removed by position; each StringWrapper's getRecursiveValue() is compared to arg0
            // with equals, and the method returns right after the removal, so only the first match
            // goes and the enumeration is not advanced afterward.
            buf.append( LINE_SEP + "    int i = 0;" );
            buf.append( LINE_SEP );
            buf.append( LINE_SEP + "    for( " + getEnumerationClass() +
                        " e = " + instVar.getJavaInstVarName() +
                        ".elements(); e.hasMoreElements(); i++ )" );
            buf.append( LINE_SEP + "      if( ((" +
                        getStringWrapperClass() +
                        ") e.nextElement()).getRecursiveValue().equals( arg0 ) )" );
            buf.append( LINE_SEP + "        {" );
            buf.append( LINE_SEP + "        " + instVar.getJavaInstVarName() +
                        ".removeElementAt( i );" );
            buf.append( LINE_SEP + "        return true;" );
            buf.append( LINE_SEP + "        }" );
            buf.append( LINE_SEP );
            buf.append( LINE_SEP + "    return false;" );

            return buf.toString();
        }

        // Different body depending on whether the element occurs one or more times
        if( !instVar.isOneOrMore() ) {
            // A single-occurrence variable gets one conditional expression: false for a null
            // field, otherwise the result of Vector.removeElement, which finds the first element
            // equal to arg0.
            buf.append( LINE_SEP + "    return " +
                        instVar.getJavaInstVarName() + " == null ? false : " );
            buf.append( instVar.getJavaInstVarName() +
                        ".removeElement( arg0 );" );
        }
        else {
            // One-or-more variables get an explicit null check followed by the same removeElement
            // call, with the same result.
            buf.append( LINE_SEP + "    if( " + instVar.getJavaInstVarName() +
                        " == null )" );
            buf.append( LINE_SEP + "      return false;" );
            buf.append( LINE_SEP );
            buf.append( LINE_SEP + "    return  " +
                        instVar.getJavaInstVarName() +
                        ".removeElement( arg0 );" );

        }

        return buf.toString();
    }

    String getPrototype() {
        // The parameter uses the embedded type, so for unmapped Strings the caller passes a plain
        // String that is matched against the stored wrappers.
        return "boolean remove" + instVar.getJavaAndIndexName() + "( " +
               instVar.getJavaEmbeddedType() + " arg0 )";
    }
}
