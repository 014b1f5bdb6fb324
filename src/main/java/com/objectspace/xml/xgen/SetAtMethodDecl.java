/*
 * Generates setXAt(T arg0, int arg1), which replaces the element at index arg1 of the vector
 * field; when the field is null the call is skipped.
 */
package com.objectspace.xml.xgen;

class SetAtMethodDecl extends MethodDecl {
    SetAtMethodDecl( InstVarDecl instVar ) {
        super( instVar );
    }

    String getBody( boolean mapped ) {
        StringBuffer buf = new StringBuffer();

        buf.append( LINE_SEP + "    if( " + instVar.getJavaInstVarName() +
                    " != null )" );
        buf.append( LINE_SEP + "      " + instVar.getJavaInstVarName() +
                    ".setElementAt( " );

        // The value is boxed for primitives or wrapped for unmapped Strings; the argument order
        // matches Vector.setElementAt(object, index).
        if( instVar.getPrimitiveType() != null )
            buf.append( getPrimitiveWrapperValue( "arg0" ) );
        else
            buf.append( getParamValue( instVar.getJavaEmbeddedType(), "arg0", mapped ) );

        buf.append( ", arg1 );" );

        return buf.toString();
    }

    String getPrototype() {
        return "void set" + instVar.getJavaName() + "At" +
               instVar.getIndexName() + "( " + instVar.getJavaEmbeddedType() +
               " arg0, int arg1 )";
    }
}
