/*
 * Generates setAttribute(String name, String value), which puts the pair into the attribute table
 * field (Xgen.ATTR_INST_VAR_NAME with a leading underscore) and replaces any earlier value for
 * that name.
 */
package com.objectspace.xml.xgen;

import java.io.IOException;
import java.io.Writer;

class SetAttributeMethodDecl extends MethodDecl {
    SetAttributeMethodDecl( InstVarDecl instVar ) {
        super( instVar );
    }

    String getBody( boolean mapped ) {
        return LINE_SEP + "    _" + Xgen.ATTR_INST_VAR_NAME + ".put( name, value );";
    }

    String getPrototype() {
        return "void setAttribute( String name, String value )";
    }

    /**
     * Writes nothing, so setAttribute is left out of the generated interface.
     */
    void printInterfaceOn( Writer out ) throws IOException {
    }
}
