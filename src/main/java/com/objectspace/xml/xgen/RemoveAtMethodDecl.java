/*
 * Generates removeXAt(int arg0), which does nothing when the vector field is null and otherwise
 * removes the element at position arg0; an index out of range makes Vector.removeElementAt throw
 * in the generated code.
 */
package com.objectspace.xml.xgen;

class RemoveAtMethodDecl extends MethodDecl {
    RemoveAtMethodDecl( InstVarDecl instVar ) {
        super( instVar );
    }

    String getBody( boolean mapped ) {
        StringBuffer buf = new StringBuffer(50);

        buf.append( LINE_SEP + "    if( " + instVar.getJavaInstVarName() +
                    " == null )" );

        buf.append( LINE_SEP + "      return;" );
        buf.append( LINE_SEP );

        if( !instVar.isOneOrMore() ) {
            buf.append( LINE_SEP + "    " + instVar.getJavaInstVarName() +
                        ".removeElementAt( arg0 );" );
        }
        else {
            // For one-or-more variables the vector is first cloned into a local v (cast to the
            // field's Java type) and arg0 is removed from that copy; a bad index therefore throws
            // before the field itself is touched.
            buf.append( LINE_SEP + "    " + getVectorClass() + " v = (" +
                        instVar.getJavaType() + ") " +
                        instVar.getJavaInstVarName() + ".clone();" );

            buf.append( LINE_SEP + "    v.removeElementAt( arg0 );" );
            buf.append( LINE_SEP );
            buf.append( LINE_SEP );
            buf.append( LINE_SEP + "    " + instVar.getJavaInstVarName() +
                        ".removeElementAt( arg0 );" );

        }

        return buf.toString();
    }

    String getPrototype() {
        // E.g. Java name Item and index name 2 give "void removeItemAt2( int arg0 )".
        return "void remove" + instVar.getJavaName() + "At" +
               instVar.getIndexName() + "( int arg0 )";
    }
}
