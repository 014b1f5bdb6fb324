/*
 * Generates setX() for an empty-element flag. When the variable belongs to a union, every other
 * member of that union is reset to a default first, and then this flag is set to true. The result
 * is that this member is the only one marked present.
 */
package com.objectspace.xml.xgen;

class SetEmptyMethodDecl extends MethodDecl {
    SetEmptyMethodDecl( InstVarDecl instVar ) {
        super( instVar );
    }

    String getBody( boolean mapped ) {
        StringBuffer buf = new StringBuffer();

        // Reset every other member of this union to its default
        InstVarDecl[] union = (InstVarDecl[]) instVar.getUnion();

        // A null union means the variable stands alone, so only the final assignment to true is
        // emitted.
        if( union != null ) {
            for( int i = 0; i < union.length; i++ ) {
                // The identity check skips this variable itself, so it is assigned only once, to
                // true, after the loop.
                if( union[ i ] != instVar ) {
                    InstVarDecl decl = union[ i ];
                    String type = decl.getPrimitiveType();
                    String defVal = decl.getDefaultValue();

                    // Primitive members ignore getDefaultValue: boolean becomes "false" and every
                    // other primitive "0", e.g. an int member count gives "count = 0;";
                    // non-primitive members use their declared default text.
                    if( type != null )
                        defVal = type.equals("boolean") ? "false" : "0";

                    buf.append( LINE_SEP + "    " +
                                decl.getJavaInstVarName() + " = " + defVal + ";" );
                }
            }

            buf.append( LINE_SEP );
        }

        buf.append( LINE_SEP + "    " +
                    instVar.getJavaInstVarName() + " = true;" );

        return buf.toString();
    }

    String getPrototype() {
        return "void set" + instVar.getJavaAndIndexName() + "()";
    }
}
