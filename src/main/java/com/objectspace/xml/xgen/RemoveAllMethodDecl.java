/*
 * Generates removeAllXs(), which returns at once when the vector field is null and otherwise
 * empties it in place with removeAllElements.
 */
package com.objectspace.xml.xgen;

class RemoveAllMethodDecl extends MethodDecl {
    RemoveAllMethodDecl( InstVarDecl instVar ) {
        super( instVar );
    }

    String getBody( boolean mapped ) {
        StringBuffer buf = new StringBuffer();

        buf.append( LINE_SEP + "    if( " + instVar.getJavaInstVarName() +
                    " == null )" );
        buf.append( LINE_SEP + "      return;" );
        buf.append( LINE_SEP );
        buf.append( LINE_SEP + "    " +
                    instVar.getJavaInstVarName() + ".removeAllElements();" );

        return buf.toString();
    }

    String getPrototype() {
        // The name is "removeAll", then the Java name, "s" and the index name; e.g. Java name Item
        // with index name 2 gives removeAllItems2().
        return "void removeAll" + instVar.getJavaName() + "s" + instVar.getIndexName() +
               "()";
    }
}
