/*
 * Generates setXs(T[] arg0), which replaces the vector field with a new Vector built from the
 * array's elements in order, or with null when arg0 is null.
 */
package com.objectspace.xml.xgen;

class SetArrayMethodDecl extends MethodDecl {
    SetArrayMethodDecl( InstVarDecl instVar ) {
        super( instVar );
    }

    String getBody( boolean mapped ) {
        StringBuffer buf = new StringBuffer(50);

        buf.append( LINE_SEP + "    " + getVectorClass() + " v = arg0 == null ? null : new " + getVectorClass() + "();" );
        buf.append( LINE_SEP );
        buf.append( LINE_SEP + "    if( arg0 != null )" );
        buf.append( LINE_SEP + "      {" );
        buf.append( LINE_SEP + "      for( int i = 0; i < arg0.length; i++ )" );
        buf.append( LINE_SEP + "        v.addElement( " );

        // Primitive elements are boxed one by one, e.g. int gives "new Integer( arg0[ i ] )";
        // other types go through getParamValue, so unmapped Strings become StringWrappers and null
        // entries stay null.
        if( instVar.getPrimitiveType() != null )
            buf.append( getPrimitiveWrapperValue( "arg0[ i ]" ) + " );" );
        else
            buf.append( getParamValue( instVar.getJavaEmbeddedType(), "arg0[ i ]", mapped ) + " );" );

        buf.append( LINE_SEP + "      }" );
        buf.append( LINE_SEP );

        // The field is replaced in a single assignment after the loop and is never changed element
        // by element.
        buf.append( LINE_SEP + "    " + instVar.getJavaInstVarName() +
                    " = v ;" );

        return buf.toString();
    }

    String getPrototype() {
        return "void set" + instVar.getJavaName() + "s" +
               instVar.getIndexName() + "( " +
               instVar.getJavaEmbeddedType() + "[] arg0 )";
    }
}
