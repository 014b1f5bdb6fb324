/*
 * Represents a parsed XML element as a node that holds its child nodes and attribute values, and
 * turns that subtree into objects through an ObjectModelBuilder. buildObjectModel hands the node
 * to its rule's processTree and then records any build error against the result. The two build
 * helpers work in different ways: one fills the fields of a single object from attributes and
 * children, and the other appends each child to a collection field. Both attach non-textual
 * content to what they build. setChildren and setEntityRef keep parent links and entity references
 * consistent down the tree, and filterEmptyNodes prunes empty children.
 */
package com.objectspace.xml.core;

import com.objectspace.xml.ObjectModelBuilder;
import com.objectspace.xml.xgen.AttributeDecl;

import java.util.Enumeration;
import java.util.Hashtable;

public class Tree extends XMLNode {
    /**
     * Maps attribute names to their string values; it stays null until setAttributes is called,
     * and while it is null no attributes are applied.
     */
    Hashtable   attributes;
    /**
     * Set by the constructor through setChildren, which needs a non-null array; the loops below
     * rely on it not being null.
     */
    XMLNode[]   children;

    /**
     * entityRef is still null here, so setChildren does not pass any entity reference down to the
     * children at construction.
     */
    public Tree(DTDNode rule, XMLNode[] children) {
        super(rule);
        setChildren(children);
    }

    Object buildCollectionObjectModel(
        Object object,
        String collectionName,
        ObjectModelBuilder builder) {
        // Construct the field name that matches the collection
        for (int i = 0; i < children.length; i++) {
            XMLNode xmlNode = children[i];
            StringWrapper value = xmlNode.getValue();
            int fieldIndex = children[i].getFieldIndex();
            // A field index of 0 uses the bare collection name, and any other index is appended;
            // for example, collection "items" with index 2 gives "items2".
            String fieldName =
                fieldIndex == 0
                    ? collectionName
                    : collectionName + fieldIndex;
            String entityRef = children[i].getEntityRef();
            // A null value marks a child that becomes an object of its own; otherwise the child's
            // text value is stored in the collection directly.
            if (value == null) {
                // not a value node
                Object newObject =
                    xmlNode.buildObjectModel(
                        object,
                        fieldIndex,
                        builder);

                builder.addObjectToVector(
                    object,
                    fieldName,
                    newObject,
                    entityRef);

                // Non-textual content that follows this child is attached to the newly built
                // object, not to the collection owner.
                NonTextualContentNode contentNode =
                    new NonTextualContentNode(newObject);
                contentNode.addPostNode(xmlNode.getNonTextualContent(), builder);

            } else {
                // value node
                builder.addValueToVector(
                    object,
                    fieldName,
                    value,
                    entityRef);

                // For a value entry, the content is tied to the owner's field and value, and the
                // first-position, last-position and post lists are each added separately.
                NonTextualContentNode contentNode =
                    new NonTextualContentNode(object, fieldName, value);
                contentNode.addFirstNode(
                    xmlNode.getNonTextualContentFirstPos(),
                    builder);

                contentNode.addLastNode(
                    xmlNode.getNonTextualContentLastPos(),
                    builder);

                contentNode.addPostNode(xmlNode.getNonTextualContent(), builder);
            }
        }
        return object;
    }

    public Object buildObjectModel(
        Object parent,
        int index,
        ObjectModelBuilder builder) {
        // The rule decides how this tree maps to objects, and the build error is recorded against
        // whatever object the rule returned.
        Object obj =
            rule.processTree(parent, this, index, builder);
        builder.addBuildingError(obj, this);
        return obj;
    }

    Object buildRecursivelyObjectModel(
        Object object,
        ObjectModelBuilder builder) {

        // Attributes are applied before any child is built. Each attribute's declaration is looked
        // up by name in the rule, which must be an Element for the cast to succeed.
        if (attributes != null) {
            for (Enumeration enu =
                attributes.keys();
                enu.hasMoreElements();
                ) {
                String attrName = (String) enu.nextElement();
                builder.setAttribute(
                    object,
                    attrName,
                    (String) attributes.get(attrName),
                    (AttributeDecl) ((Element) rule).getAttributes().get(attrName));
            }
        }

        
        for (int i = 0; i < children.length; i++) {
            int fieldIndex = children[i].getFieldIndex();

            Object newObject =
                children[i].buildObjectModel(
                    object,
                    fieldIndex,
                    builder);

            // A child that returns null, as a plain XMLNode always does, or that returns object
            // itself has no separate object to store, so no field is set for it.
            if (newObject != null && newObject != object) {
                    String fieldName =
                        children[i].getRule().getInstVarName();
                    // This uses the same suffix rule as collections, so field "name" with index 1
                    // becomes "name1".
                    String indexedFieldName =
                        fieldIndex == 0
                            ? fieldName
                            : fieldName + fieldIndex;

                    NonTextualContentNode contentNode =
                        new NonTextualContentNode(
                            object,
                            indexedFieldName);

                    contentNode.addPostNode(
                        children[i].getNonTextualContent(),
                        builder);

                    builder.setObjectToField(
                        object,
                        indexedFieldName,
                        newObject,
                        children[i].getEntityRef());
                
            }
        }
        return object;
    }

    /**
     * Filters recursively: each child is replaced by its own filtered result, and null results are
     * dropped while the remaining order is kept. For example, three children whose middle one
     * filters to null leave a two-element array. The tree itself is returned even when no children
     * remain.
     */
    public XMLNode filterEmptyNodes() {
        int size = children.length;

        // Loop through checking for empty children
        for (int i = 0; i < children.length; i++) {
            children[i] = children[i].filterEmptyNodes();
            if (children[i] == null) {
                size--;
            }
        }
        if (size != children.length) {
            XMLNode[] temp = children;
            children = new XMLNode[size];
            size = 0;
            for (int i = 0; i < temp.length; i++) {
                if (temp[i] != null) {
                    children[size++] = temp[i];
                }
            }
            return this;
        }
        return this;
    }

    Hashtable getAttributes() {
        return attributes;
    }

    public XMLNode[] getChildren() {
        return children;
    }

    /**
     * Overrides the stored value with one taken from the rule, so whether this tree counts as a
     * value node in buildCollectionObjectModel depends on its rule.
     */
    StringWrapper getValue() {
        return rule.getValueFor(this);
    }

    public void printIndent(int indent) {
        super.printIndent(indent);
        for (int i = 0; i < children.length; i++) {
            children[i].printIndent(indent + 2);
        }
    }

    void setAttributes(Hashtable attributes) {
        this.attributes = attributes;
    }

    /**
     * Old children lose their parent link before the array is replaced. nodes must not be null;
     * each new child gets this tree as parent and inherits the tree's entity reference when one is
     * set.
     */
    void setChildren(XMLNode[] nodes) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].setParent(null);
            }
        }
        children = nodes;
        for (int i = 0; i < nodes.length; i++) {
            nodes[i].setParent(this);
            if (entityRef != null) {
                nodes[i].setEntityRef(entityRef);
            }
        }
    }

    /**
     * Pushes the reference through the whole subtree, because each child's own setEntityRef may
     * pass it further down.
     */
    void setEntityRef(String entityRef) {
        super.setEntityRef(entityRef);
        for (int i = 0; i < children.length; i++) {
            children[i].setEntityRef(entityRef);
        }
    }
}
