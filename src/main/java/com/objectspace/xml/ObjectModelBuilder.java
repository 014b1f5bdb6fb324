/*
 * Turns a DOM document into an object model following the Xgen element rules, and sends every
 * object and field write through an IObjectAccess. createObjectModel drops whitespace-only text,
 * splices in entity-reference contents, sets comments and processing instructions aside, and
 * parses the root with getParsedTree. That method keeps draining the parse work queued in
 * parsingContext until none is left. The parsed tree then calls the setters here, which record
 * entity-reference tags, ID bindings and building errors. All of this lives in hashtables keyed by
 * DOM nodes or model objects, and nothing here clears them, so repeated calls on one instance add
 * to the same tables.
 */
package com.objectspace.xml;

import com.objectspace.xml.core.Element;
import com.objectspace.xml.core.NonTextualContentNode;
import com.objectspace.xml.core.StringWrapper;
import com.objectspace.xml.core.Tree;
import com.objectspace.xml.core.XMLNode;
import com.objectspace.xml.xgen.AttributeDecl;
import com.objectspace.xml.xgen.Xgen;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ObjectModelBuilder {

  Xgen xgen;
  String rootName;

  IObjectAccess objectAccess;
  IIDRefBinding binding = new IDRefBinding();

  // context information
  Hashtable entityCounts = new Hashtable(); // String -> Integer
  /**
   * Filled by expandEntities: each node that came out of an entity reference maps to a tag of the
   * form name:occurrence.
   */
  Hashtable nodeEntityRef = new Hashtable(); // Node -> entity reference name

  /**
   * Work queue of nodes still to be parsed against a partially built tree. Parse callbacks fill it
   * through addParsingContext, and getParsedTree empties it.
   */
  Hashtable parsingContext = new Hashtable(); // Node -> Tree
  /**
   * Holds the separator-skipped children of each node whose deferred parse returned null.
   * addBuildingError copies these onto the model object built from that tree.
   */
  Hashtable parsingErrors = new Hashtable(); // Tree -> Vector of Nodes
  Hashtable buildingErrors = new Hashtable(); // Some root object -> Vector of
  // Nodes
  Hashtable nonTextualContent = new Hashtable();
  /**
   * Comments and processing instructions that come before the first kept child of a node, or after
   * its last one. Keyed by the parent node.
   */
  Hashtable nonTextualContentFirstPos = new Hashtable();
  Hashtable nonTextualContentLastPos = new Hashtable();
  Hashtable nonTextualNodes = new Hashtable();
  Vector preDocumentNonTextualContentNodes = new Vector();
  Vector postDocumentNonTextualContentNodes = new Vector();
  /**
   * Model value to entity tag. putEntityRef stores an entry only for a non-null tag, so values
   * that came from no entity are absent.
   */
  Hashtable entityRefs = new Hashtable();

  ObjectModelBuilder(Xgen xgen, IObjectAccess objectAccess) {
    this.xgen = xgen;
    this.objectAccess = objectAccess;
  }

  public void addBuildingError(Object model, Tree sourceTree) {
    // Records an error only when both a model object and an error for its tree exist. The model
    // object then shares the same Vector instance.
    Object badNodes = parsingErrors.get(sourceTree);
    if (model != null && badNodes != null)
      buildingErrors.put(model, badNodes);
  }

  public void addNodeToAny(Object element, String attributeName, Node node) {
    objectAccess.addNodeToAny(element, attributeName, node);
  }

  public void addObjectToVector(Object element, String vectorFieldName,
      Object newObject, String entityRef) {
    objectAccess.addObjectToVector(element, vectorFieldName, newObject);
    putEntityRef(newObject, entityRef);
  }

  public void addParsingContext(Tree tree, Node node) {
    parsingContext.put(node, tree);
  }

  void addParsingError(Tree badTree, Node badNode) {
    // A later failure for the same tree replaces the earlier child list.
    Vector childNodes = new Vector();
    Node[] nodeList = getChildNodesOf(badNode);
    for (int i = 0; i < nodeList.length; i++)
      childNodes.addElement(nodeList[i]);
    parsingErrors.put(badTree, childNodes);
  }

  public void addValueToVector(Object element, String vectorFieldName,
      StringWrapper newValue, String entityRef) {
    Object value = newValue;
    // When entities are expanded, the wrapper is replaced by its recursive value. The entity tag
    // is then keyed on that value, not on the wrapper.
    if (xgen.getExpandEntities())
      value = newValue.getRecursiveValue();
    objectAccess.addValueToVector(element, vectorFieldName, value);
    putEntityRef(value, entityRef);
  }

  Object buildObjectModel(XMLNode tree) {
    if (tree == null)
      return null;
    return tree.buildObjectModel(null, 0, this);
  }

  Object createMinimumObjectModel(String rootName) {
    this.rootName = rootName;
    // Builds from a minimal tree that the root rule generates, without any DOM input. Empty nodes
    // are filtered out before building.
    return buildObjectModel(xgen.getElement(rootName).createMinimumTree()
        .filterEmptyNodes());
  }

  Object createObjectModel(Document document) {
    // Called only for its side effect. Document-level comments and processing instructions go into
    // the first- and last-position vectors keyed on the document, which are read a few lines
    // below.
    skipSeparators(document);
    Node node = document.getDocumentElement();
    rootName = node.getNodeName();
    Element e = xgen.getElement(rootName);
    XMLNode mainTree = getParsedTree(e, node);
    // This is the same Vector stored in the hashtable, not a copy.
    preDocumentNonTextualContentNodes = getNonTextualContentFirstPosFor(document);
    Object result = buildObjectModel(mainTree);
    new NonTextualContentNode(result);
    postDocumentNonTextualContentNodes = getNonTextualContentLastPosFor(document);
    return result;
  }

  public void displayNonTextualContentFor(Vector children, String displayName) {
    objectAccess.displayNonTextualContentFor(children, displayName);
  }

  /**
   * Whitespace-only text is skipped. An entity reference is replaced by its own children,
   * processed recursively through skipSeparators. For example, the second &foo; in the document
   * tags its nodes "foo:2", because the count is kept per name across the whole builder.
   */
  Vector expandEntities(Node parent) {
    NodeList ns = parent.getChildNodes();
    Vector v = new Vector();
    Node child;
    for (int i = 0; i < ns.getLength(); i++) {
      child = ns.item(i);
      if (child.getNodeType() == Node.TEXT_NODE
          && child.getNodeValue().trim().length() == 0)
        continue;
      if (child.getNodeType() == Node.ENTITY_REFERENCE_NODE) {
        Node[] nodes = skipSeparators(child);
        String entityRef = child.getNodeName() + ':'
            + incrementEntityCount(child.getNodeName());
        for (int j = 0; j < nodes.length; j++) {
          v.addElement(nodes[j]);
          nodeEntityRef.put(nodes[j], entityRef);
        }
      } else
        v.addElement(child);
    }
    return v;
  }

  Hashtable getBuildingErrors() {
    return buildingErrors;
  }

  public Node[] getChildNodesOf(Node node) {
    return skipSeparators(node);
  }

  /**
   * An element has a null node value, so its name is printed instead. An element a followed by the
   * text x gives "a x ", with a trailing space after each entry.
   */
  public static String getDisplayString(Node[] nodes) {
    String val;
    StringBuffer sb = new StringBuffer(200);
    for (int i = 0; i < nodes.length; i++) {
      val = nodes[i].getNodeValue();
      if (val == null)
        val = nodes[i].getNodeName();
      sb.append(val);
      sb.append(" ");
    }
    return sb.toString();
  }

  IIDRefBinding getIDRefBinding() {
    return binding;
  }

  String getEntityRef(Object model) {
    return (String) entityRefs.get(model);
  }

  public String getNodeEntityRef(Node node) {
    return (String) nodeEntityRef.get(node);
  }

  public Vector getNonTextualContentFirstPosFor(Node node) {
    Vector result = (Vector) nonTextualContentFirstPos.get(node);
    if (result == null) {
      result = new Vector();
      nonTextualContentFirstPos.put(node, result);
    }
    return result;
  }

  public Vector getNonTextualContentFor(Node node) {
    Vector result = (Vector) nonTextualContent.get(node);
    if (result == null) {
      result = new Vector();
      nonTextualContent.put(node, result);
    }
    return result;
  }

  public Vector getNonTextualContentLastPosFor(Node node) {
    Vector result = (Vector) nonTextualContentLastPos.get(node);
    if (result == null) {
      result = new Vector();
      nonTextualContentLastPos.put(node, result);
    }
    return result;
  }

  /**
   * Looks up the child first and falls back to nextChild. Returns null if nothing was ever
   * registered under parent.
   */
  public NonTextualContentNode getNonTextualContentNode(Object parent,
      Object child, Object nextChild) {
    Hashtable childrenHash = (Hashtable) nonTextualNodes.get(parent);
    if (childrenHash == null)
      return null;
    NonTextualContentNode ncn = (NonTextualContentNode) childrenHash.get(child);
    if (ncn != null)
      return ncn;
    if (nextChild == null)
      return null;
    return (NonTextualContentNode) childrenHash.get(nextChild);
  }

  XMLNode getParsedTree(Element element, Node node) {
    XMLNode mainTree = element.parse(new Node[] { node }, this);
    // Parsing can queue more nodes through addParsingContext. The keys are enumerated from a
    // clone, so removals and new entries made during parse do not disturb the iteration. The outer
    // loop picks up the new entries until the queue is empty. A failed node is recorded and
    // printed, but the loop carries on.
    while (!parsingContext.isEmpty()) {
      Tree currentTree;
      Node currentNode;
      Element currentElement;
      // Each node is removed before it is parsed, so a node queued again by its own parse runs on
      // the next pass and not in this one.
      Enumeration ne = ((Hashtable) parsingContext.clone()).keys();
      while (ne.hasMoreElements()) {
        currentNode = (Node) ne.nextElement();
        currentTree = (Tree) parsingContext.get(currentNode);
        parsingContext.remove(currentNode);
        currentElement = (Element) currentTree.getRule();
        XMLNode result = currentElement.parse(currentTree, currentNode, this);
        if (result == null) {
          addParsingError(currentTree, currentNode);
          printParsingError(currentElement, currentNode);
        }
      }
    }
    return mainTree.filterEmptyNodes();
  }

  Vector getPostDocumentNonTextualContentNodes() {
    return postDocumentNonTextualContentNodes;
  }

  Vector getPreDocumentNonTextualContentNodes() {
    return preDocumentNonTextualContentNodes;
  }

  String getRootName() {
    return rootName;
  }

  /**
   * Counting starts at 1 for the first occurrence, so the tags a name produces run name:1, name:2
   * and so on.
   */
  int incrementEntityCount(String name) {
    Integer entityCount = (Integer) entityCounts.get(name);
    if (entityCount == null)
      entityCount = new Integer(0);
    entityCount = new Integer(entityCount.intValue() + 1);
    entityCounts.put(name, entityCount);
    return entityCount.intValue();
  }

  public Object instantiateClass(String className) {
    return objectAccess.instantiateClass(className);
  }

  void printParsingError(Element rule, Node[] children, Writer writer)
      throws IOException {
    writer.write("unable to parse XML document:\n");
    // The message has the form <!ELEMENT name ( content )> followed by the children that failed to
    // match.
    writer.write("<!ELEMENT " + rule.getName() + " ( "
        + rule.getElement().getName() + " )>");
    writer.write(" was not satisfied by: ");
    writer.write(getDisplayString(children));
    writer.write("\n");
  }

  void printParsingError(Element rule, Node node) {
    try {
      StringWriter writer = new StringWriter();
      printParsingError(rule, getChildNodesOf(node), writer);
      System.out.println(writer.toString());
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  void putEntityRef(Object model, String entityRef) {
    if (entityRef != null)
      entityRefs.put(model, entityRef);
  }

  public void putNonTextualContentNode(Object parent, Object child,
      NonTextualContentNode node) {
    Hashtable childrenHash = (Hashtable) nonTextualNodes.get(parent);
    if (childrenHash == null) {
      childrenHash = new Hashtable();
      nonTextualNodes.put(parent, childrenHash);
    }
    childrenHash.put(child, node);
  }

  public void setAttribute(Object element, String attributeName,
      String value, AttributeDecl decl) {
    // An ID attribute value is bound to its element before the field is set, so IDREFs can be
    // resolved to that element.
    if (decl.isID())
      binding.setIdRef(value, element);
    objectAccess.setAttribute(element, attributeName, value);
  }

  public void setNewVectorToField(Object element, String vectorFieldName) {
    objectAccess.setNewVectorToField(element, vectorFieldName);
  }

  public void setObjectToField(Object element, String newFieldName,
      Object newObject, String entityRef) {
    objectAccess.setObjectToField(element, newFieldName, newObject);
    putEntityRef(newObject, entityRef);
  }

  public void setStringToField(Object element, String newFieldName,
      StringWrapper newValue, String entityRef) {
    Object value = newValue;
    if (xgen.getExpandEntities())
      value = newValue.getRecursiveValue();
    setValueToField(element, newFieldName, value, entityRef);
  }

  public void setTrueToField(Object element, String newFieldName,
      String entityRef) {
    // The presence of an element is recorded as Boolean true, along with any entity tag.
    setValueToField(element, newFieldName, new Boolean(true), entityRef);
  }

  public void setValueToField(Object element, String newFieldName,
      Object newValue, String entityRef) {
    objectAccess.setValueToField(element, newFieldName, newValue);
    putEntityRef(newValue, entityRef);
  }

  /**
   * For children [comment A, element X, comment B, element Y, comment C], A goes to the first
   * position of the parent, B is attached to X, and C goes to the last position. A comment that is
   * the last child always goes to the last position, even when a kept node comes before it.
   */
  Vector skipNonTextualContentNodes(Node node, Vector children) {
    Node childNode;
    short nodeType;

    Vector result = new Vector();

    for (int i = 0; i < children.size(); i++) {
      childNode = (Node) children.elementAt(i);
      nodeType = childNode.getNodeType();
      switch (nodeType) {
        case Node.COMMENT_NODE:
        case Node.PROCESSING_INSTRUCTION_NODE:
          // attach to the parent's last position, the preceding node,
          // or the parent's first position
          if (i == children.size() - 1)
            getNonTextualContentLastPosFor(node).addElement(childNode);
          else if (!result.isEmpty())
            getNonTextualContentFor((Node) result.elementAt(result.size() - 1))
                .addElement(childNode);
          else
            getNonTextualContentFirstPosFor(node).addElement(childNode);
          break;
        case Node.DOCUMENT_TYPE_NODE:
          // Document type nodes are dropped entirely and are not kept as content.
          break;
        default:
          result.addElement(childNode);
      }
    }

    return result;
  }

  Node[] skipSeparators(Node parent) {
    // Entity expansion runs first, so comments inside an entity are placed relative to the
    // spliced-in nodes.
    Vector v = skipNonTextualContentNodes(parent, expandEntities(parent));
    return toNodeArray(v);
  }

  Node[] toNodeArray(Vector v) {
    // The array keeps the Vector order, which is document order after filtering.
    Node[] nodes = new Node[v.size()];
    int i = 0;
    Enumeration ne = v.elements();
    while (ne.hasMoreElements()) {
      nodes[i++] = (Node) ne.nextElement();
    }
    return nodes;
  }
}
