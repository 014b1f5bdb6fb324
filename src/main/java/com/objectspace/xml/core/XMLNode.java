/*
 * Represents one node of parsed XML, tied to the DTD rule that matched it. It may carry a text
 * value, a parent link, an entity reference, unparsed DOM nodes and three lists of non-textual
 * content copied from the builder. Subclasses such as Tree add children, and building the object
 * model always goes back through the rule.
 */
package com.objectspace.xml.core;

import com.objectspace.xml.ObjectModelBuilder;

import java.util.Vector;

import org.w3c.dom.Node;

public class XMLNode {
    // This class must support value and non-value nodes.  
    StringWrapper value;
    DTDNode rule;
    XMLNode parent;
    String entityRef;
    Node[] unparsed;
    Vector nonTextualContent;
    Vector nonTextualContentFirstPos;
    Vector nonTextualContentLastPos;

    public XMLNode(DTDNode rule) {
        this.rule = rule;
    }

    public XMLNode(
        StringWrapper value,
        DTDNode rule) {
        this(rule);
        this.value = value;
    }

    StringWrapper basicGetValue() {
        return value;
    }

    /**
     * Lets the rule store this node's data into object and always returns null, which Tree treats
     * as meaning there is no separate object to assign.
     */
    public Object buildObjectModel(
        Object object,
        int index,
        ObjectModelBuilder builder) {
        rule.processXMLNode(object, this, index, builder);
        return null;
    }

    /**
     * A node without a rule counts as empty; returning null makes its parent Tree drop it.
     */
    public XMLNode filterEmptyNodes() {
        if (rule == null) {
            return null;
        }
        return this;
    }

    String getEntityRef() {
        return entityRef;
    }

    /**
     * The rule decides the index; 0 means Tree uses the field name without a suffix.
     */
    int getFieldIndex() {
        return rule.getFieldIndexFor(this);
    }

    Vector getNonTextualContent() {
        return nonTextualContent;
    }

    Vector getNonTextualContentFirstPos() {
        return nonTextualContentFirstPos;
    }

    Vector getNonTextualContentLastPos() {
        return nonTextualContentLastPos;
    }

    XMLNode getParent() {
        return parent;
    }

    /**
     * Gets the rule that built this node.
     * 
     * @return rule
     */
    public DTDNode getRule() {
        return rule;
    }

    Node[] getUnparsed() {
        return unparsed;
    }

    /**
     * basicGetValue always returns the stored field, while this method can be overridden, as Tree
     * does to ask its rule instead.
     */
    StringWrapper getValue() {
        return basicGetValue();
    }

    /**
     * Prints indent spaces, then any value, then the rule name in angle brackets (or "null" when
     * there is no rule), and ends the line.
     */
    public void printIndent(int indent) {
        for (int i = 0; i < indent; i++) {
            System.out.print(" ");
        }

        if (value != null) {
            System.out.print(value);
        }

        System.out.println(
            rule != null ? "<" + rule.getName() + ">" : "null");
    }

    void setEntityRef(String entityRef) {
        this.entityRef = entityRef;
    }

    /**
     * Copies the three non-textual content lists that the builder recorded for the given DOM node
     * onto this node, for use when the object model is built.
     */
    void setNonTextualContentFrom(
        Node node,
        ObjectModelBuilder builder) {
        nonTextualContent =
            builder.getNonTextualContentFor(node);
        nonTextualContentFirstPos =
            builder.getNonTextualContentFirstPosFor(node);
        nonTextualContentLastPos =
            builder.getNonTextualContentLastPosFor(node);
    }

    void setParent(XMLNode parent) {
        this.parent = parent;
    }

    void setUnparsedNodes(Node[] unparsed) {
        this.unparsed = unparsed;
    }
}
