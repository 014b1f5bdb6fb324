/*
 * Models a DTD content particle that wraps exactly one inner node and marks it with a symbol that
 * each subclass supplies. Its name, instance variable name, class name and class declarations are
 * derived from or delegated to the wrapped node.
 */
package com.objectspace.xml.core;

import com.objectspace.xml.xgen.Xgen;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public abstract class Unary extends DTDNode implements Serializable {
    static final long serialVersionUID = -4478590445454475100L;
    DTDNode element;

    public Unary(DTDNode element) {
        this.element = element;
        initClassName();
    }

    /**
     * The wrapped node builds the declaration with this wrapper as its parent; the parent argument
     * passed in is not used.
     */
    public Vector buildClassDecl(DTDNode parent, Xgen xgen) {
        return element.buildClassDecl(this, xgen);
    }

    public DTDNode getElement() {
        return element;
    }

    public String getInstVarName() {
        return element.getInstVarName();
    }

    /**
     * An Nary element is parenthesised before the symbol is added, so an Nary named N with symbol
     * S gives "(N)S".
     */
    public String getName() {
        String name = element.getName();
        name =
            (element instanceof Nary ? "(" + name + ")" : name)
            + getSymbol();
        return name;
    }

    public abstract String getSymbol();

    /**
     * Called from the constructor, so element must be assigned first. Joins the subclass's simple
     * class name to the element's class name, wrapping the latter in openBracket and closeBracket
     * when the element is Nary.
     */
    void initClassName() {
        String cn = getClass().getName();
        cn = cn.substring(cn.lastIndexOf(".") + 1, cn.length());
        String elementName = element.getClassName();
        if (element instanceof Nary) {
            elementName = openBracket + elementName + closeBracket;
        }
        className = cn + elementName;
    }

    boolean isUnary() {
        return true;
    }

    public void printIndent(int indent) {
        super.printIndent(indent);
        element.printIndent(indent + 2);
    }

    /**
     * The visited list stops endless recursion through cyclic references: a node that was already
     * seen skips resolving its element again.
     */
    public DTDNode yourself(Hashtable elemTable, Vector visited) {
        if (visited.indexOf(this) != -1) {
            return super.yourself(elemTable, visited);
        }
        visited.addElement(this);
        element = element.yourself(elemTable, visited);
        return super.yourself(elemTable, visited);
    }
}
