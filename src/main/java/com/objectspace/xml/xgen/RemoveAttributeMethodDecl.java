/*
 * Generates removeAttribute(String name), which takes the entry out of the attribute table field
 * (Xgen.ATTR_INST_VAR_NAME with a leading underscore) and returns its old value cast to String.
 */
package com.objectspace.xml.xgen;

import java.io.IOException;
import java.io.Writer;

class RemoveAttributeMethodDecl extends MethodDecl {
    RemoveAttributeMethodDecl( InstVarDecl instVar ) {
        super( instVar );
    }

    String getBody( boolean mapped ) {
        return LINE_SEP + "    return (String) _" + Xgen.ATTR_INST_VAR_NAME +
               ".remove( name );";
    }

    String getPrototype() {
        return "String removeAttribute( String name )";
    }

    /**
     * Writes nothing, so this method appears only in the generated class and not in its interface.
     */
    void printInterfaceOn( Writer out ) throws IOException {
    }
}
