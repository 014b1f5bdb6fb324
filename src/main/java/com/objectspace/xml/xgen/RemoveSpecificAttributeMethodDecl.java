/*
 * Generates a named remover, "remove" plus ClassDecl.getJavaIdentifier of the attribute name plus
 * "Attribute()", which calls the generated removeAttribute with the raw name as a string literal
 * and returns the removed value.
 */
package com.objectspace.xml.xgen;

class RemoveSpecificAttributeMethodDecl extends MethodDecl {
    /**
     * Attribute whose name is used both in the method name and in the literal passed to
     * removeAttribute.
     */
    AttributeDecl attr;

    RemoveSpecificAttributeMethodDecl( InstVarDecl instVar, AttributeDecl attr ) {
        super( instVar );
        this.attr = attr;
    }

    String getBody( boolean mapped ) {
        // The name is inserted between quotes exactly as written, with no escaping.
        return LINE_SEP + "    return removeAttribute( \"" + attr.getName() +
               "\" );";
    }

    String getPrototype() {
        return "String remove" + ClassDecl.getJavaIdentifier( attr.getName() ) +
               "Attribute()";
    }
}
