/*
 * Generates removeX(), which clears a single-valued field by assigning null, whatever it held
 * before.
 */
package com.objectspace.xml.xgen;

class RemoveMethodDecl extends MethodDecl {
    RemoveMethodDecl( InstVarDecl instVar ) {
        super( instVar );
    }

    String getBody( boolean mapped ) {
        return LINE_SEP + "    " + instVar.getJavaInstVarName() +
               " = null;";
    }

    String getPrototype() {
        return "void remove" + instVar.getJavaAndIndexName() + "()";
    }
}
