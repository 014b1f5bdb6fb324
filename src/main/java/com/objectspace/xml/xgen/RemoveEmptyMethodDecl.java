/*
 * Generates removeX() for an empty-element flag by setting the boolean field to false;
 * SetEmptyMethodDecl generates the matching setter that sets it to true.
 */
package com.objectspace.xml.xgen;

class RemoveEmptyMethodDecl extends MethodDecl {
    RemoveEmptyMethodDecl( InstVarDecl instVar ) {
        super( instVar );
    }

    String getBody( boolean mapped ) {
        return LINE_SEP + "    " + instVar.getJavaInstVarName() +
               " = false;";
    }

    String getPrototype() {
        return "void remove" + instVar.getJavaAndIndexName() + "()";
    }
}
