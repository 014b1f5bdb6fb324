/*
 * Writes an object model, reached through IObjectAccess and annotated by ObjectModelBuilder, back
 * out as XML text. dump(Object, Writer) walks the model twice: first with out null, so write()
 * discards text and only validation exceptions can surface, then with the real writer. Each pass
 * resets its state in initDump, writes the XML declaration and DOCTYPE, then descends recursively
 * through each ClassDecl's ordered instance variables, with dumpValue choosing the output form by
 * value type. Non-textual content nodes recorded by the builder are queued in a shared buffer by
 * the merge methods and flushed just before the next markup is written. The boolean threaded
 * through the dump methods says whether the next output starts on a new indented line.
 */
package com.objectspace.xml;

import com.objectspace.xml.core.NonTextualContentNode;
import com.objectspace.xml.core.StringWrapper;
import com.objectspace.xml.xgen.AttributeDecl;
import com.objectspace.xml.xgen.ClassDecl;
import com.objectspace.xml.xgen.InstVarDecl;
import com.objectspace.xml.xgen.Xgen;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

class ObjectModelDumper {
	static final int SAME_LINE_ATTR_STYLE = 1;
	static final int NEXT_LINE_ATTR_STYLE = 2;
	/**
	 * Static and mutable, so it is shared by every dumper. SAME_LINE puts each attribute after a
	 * space on the tag's line; otherwise each attribute goes on its own line, indented two spaces
	 * past its tag.
	 */
	static int AttrStyle = SAME_LINE_ATTR_STYLE;
	/**
	 * The <code>XML_VERSION</code> string declares the version of XML used for all XML documents
	 * generated using the <code>Xml</code> facility.  (The default is "1.0").
	 */
	static final String XML_VERSION = "1.0";
	/**
	 * Output line endings follow the platform running the JVM.
	 */
	static final String LINE_SEP = System.getProperty("line.separator");
	

	ObjectModelBuilder om;	
	Xgen xgen;
	IObjectAccess objectAccess;
	Document doc;
	/**
	 * Objects already written in the current pass; dumpInstance skips any value found here, so a
	 * shared or cyclic reference is written once. Lookup uses equals and hashCode, so equal
	 * objects count as one.
	 */
	Hashtable dumped;
	/**
	 * Only read when doc is null; dumpDOCTYPE writes it as a SYSTEM identifier.
	 */
	String externalIDLiteral;
	/**
	 * Pending non-textual nodes; every dumpNonTextualContentNodes call writes and then empties it.
	 */
	Vector nonTextualContentDumpContext;
	/**
	 * Entity references already written in this pass; a later value mapped to the same reference
	 * writes nothing.
	 */
	Vector entityRefDumpContext;
	/**
	 * Set to null for the validation pass; write() checks it before each write.
	 */
	Writer out = new StringWriter();
/**
 * doc is null for a newly created document, which selects the default XML declaration and skips
 * the internal DTD subset.
 */
public ObjectModelDumper(ObjectModelBuilder theOM, Xgen theXgen, IObjectAccess theObjectAccess, Document theDoc) {
	om = theOM;
	xgen = theXgen;
	objectAccess = theObjectAccess;
	doc = theDoc;
}
/**
 * Appends to the buffer created by initDump, so it must not run before initDump; a null vector
 * adds nothing.
 */
void addNonTextualContentNodes(Vector v) {
	if (v == null) return;
	for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
		nonTextualContentDumpContext.addElement(e.nextElement());	
	}
}
/**
 * A null writer dumps nothing and runs no validation. IOException reaches the caller; validation
 * exceptions are runtime exceptions and escape from the first pass, before any output is written.
 */
void dump(Object value, Writer aWriter) throws IOException {
	if (aWriter == null) return;
	// first pass writes nothing and only validates the model, second pass writes it out
	out = null;
	// Each call to dump(Object) runs initDump, so the writing pass starts with an empty dumped
	// table and empty buffers.
	dump(value);
	out = aWriter;
	dump(value);
}
void dump(Object aValue) throws IOException {
	// Must come first, because the buffer and visited-object table it creates are used by every
	// later step.
	initDump(aValue);
	dumpHeader();
	// Written at indent 0, one node per line, ahead of the root element.
	dumpNonTextualContentNodes(om.getPreDocumentNonTextualContentNodes(), true, 0);	
	dump(aValue, true, 0);
	dumpNonTextualContentNodes(om.getPostDocumentNonTextualContentNodes(), true, 0);	
}
void initDump(Object aValue) {
	dumped = new Hashtable();
	getClassDecl(aValue);
	nonTextualContentDumpContext = new Vector();
	entityRefDumpContext = new Vector();
}
/**
 * Returns whether the next output should begin on a new line. A value mapped to an entity
 * reference is replaced by that reference. A null tag name means the class has no element of its
 * own, so its children are written at the caller's indent with no wrapping tags.
 */
boolean dump(Object aValue, boolean lineTerm, int indentLevel) throws IOException {
	if (getEntityRef(aValue)!= null) return dumpEntityRef(aValue, indentLevel);
	
	ClassDecl classDecl = getClassDecl(aValue);
	String tagName = classDecl.getTagName();
	boolean empty = isEmpty(classDecl);
	
	dumpTag(true, aValue, classDecl, lineTerm, indentLevel, tagName, empty);

	// dumpTag has already written a self-closing tag, so there are no children or closing tag.
	if (empty) return true;
	
	int indentNL;
	boolean nlTerm = lineTerm;
	// Queues this object's first nodes so they appear right after its start tag, before the first
	// child.
	mergeFirstNode(aValue, NonTextualContentNode.THIS_KEY, null);
		
	// Inside an element, the first child always starts on a new line.
	if (tagName!= null) nlTerm = true;

	for (Enumeration e = getClassDecl(aValue).getOrderedInstVars().elements(); e.hasMoreElements(); ) {
		InstVarDecl substruct =  (InstVarDecl) e.nextElement();
		Object substructVal = getValue(aValue, substruct.getNameAndIndex());
		// Primitive-typed single fields become strings so that dumpValue takes the text path.
		if (!substruct.isCollection() && substruct.getPrimitiveType()!= null) substructVal = substructVal.toString();
		indentNL = indentLevel;
		if (tagName == null) {
			nlTerm = dumpValue(substruct, aValue, nlTerm, substructVal, indentNL);
		} else {		
			// Children sit two spaces deeper than their parent; for example, the root at 0 has
			// children at 2 and grandchildren at 4.
			indentNL += 2;		
			nlTerm = dumpValue(substruct, aValue, nlTerm, substructVal, indentNL);
		} 
	}
	// Queued last nodes are flushed by the closing dumpTag at indentLevel + 2, that is, inside the
	// element.
	mergeLastNode(aValue, NonTextualContentNode.THIS_KEY, null);

	dumpTag(false, aValue, classDecl, nlTerm, indentLevel, tagName, false);
		
	// After a closing tag the next sibling starts a new line; without a tag, the last child's line
	// state carries on.
	if (tagName!= null) return true;
	return nlTerm;	
}
/**
 * Attributes live in one Hashtable field and are written in ClassDecl order. An absent or empty
 * table returns at once, so no attribute, required or not, is checked then. Otherwise a missing
 * required value, a value outside an enumeration, or a value differing from a fixed one throws.
 */
void dumpAttributes(Object aValue, int indentLevel) throws IOException {
	Hashtable attrs = (Hashtable) getValue(aValue, Xgen.ATTR_INST_VAR_NAME);
	if (attrs == null || attrs.isEmpty()) return;
	
	for (Enumeration e = getClassDecl(aValue).getAttributes().elements(); e.hasMoreElements();) {
		AttributeDecl attrDecl = (AttributeDecl)e.nextElement();
		String attrName = attrDecl.getName();
		String attrValue = (String)attrs.get(attrName);
		if (attrValue == null && attrDecl.isRequired()) throw new RequiredAttributeException(attrName);		

		if (attrValue == null) continue;

		if (attrDecl.isEnumerated()) {
			boolean errorFlag = true;
			// Stops at the first allowed value equal to the attribute value.
			for (Enumeration ee = attrDecl.elements();  ee.hasMoreElements() && errorFlag;)
				if (ee.nextElement().equals(attrValue)) 
					errorFlag = false;					
			if (errorFlag) throw new EnumeratedAttributeException(attrName); 
		}
		if (attrDecl.isFixed() && !attrDecl.getValue().equals(attrValue)) 
			throw new FixedAttributeException(attrName);

		//Note: if isOpitional() == true and attrValue == null, skip it...
		
		if (AttrStyle==SAME_LINE_ATTR_STYLE)  {
			write(" ");
		} else {
			write(LINE_SEP + tab(indentLevel));
		}
		// The value is escaped, so quotes and markup characters cannot end the attribute early.
		write(attrName + "=\"" + escapeAttributeValue(attrValue) + "\"");

	}
}
/**
 * A parsed document without a DOCTYPE gets none. For a new document, with root name "book" and
 * literal "book.dtd", the output is <!DOCTYPE book SYSTEM "book.dtd">.
 */
void dumpDOCTYPE() throws IOException {
	if (doc != null && doc.getDoctype() == null) return;
	IRuntimeXmlParser parserAdapter = Xml.getRuntimeParserAdapter();
	// For a new document an external ID literal, if one was set, is written as a SYSTEM ID.
	String externalID = doc!=null?parserAdapter.getDTDExternalID(doc):this.externalIDLiteral==null?null:"SYSTEM \""+this.externalIDLiteral+"\""; 
		
	if (om.getRootName() == null && externalID == null) return;
	String externalIDStr = externalID==null?"":externalID;

	write("<!DOCTYPE " + om.getRootName() + " " + externalIDStr);
	dumpDOCTYPEInternalElements();
	write(">" + LINE_SEP);
}
void dumpDOCTYPEInternalElements() throws IOException {
	if (doc == null) return;
	IRuntimeXmlParser parserAdapter = Xml.getRuntimeParserAdapter();
	Enumeration elements = parserAdapter.getDTDInternalElements(doc);
	// An absent or empty internal subset writes no brackets at all.
	if (elements == null || !elements.hasMoreElements()) return;
	write(" [");
	while (elements.hasMoreElements()) {
		// Each declaration goes on its own line, indented two spaces inside the brackets.
		write(LINE_SEP + "  ");
		parserAdapter.print((Node)elements.nextElement(), out);
	}
	write("]");
}
/**
 * A Boolean field stands for an empty element: true writes <tag/> and returns true; false writes
 * nothing and keeps the caller's line state.
 */
boolean dumpEmpty(InstVarDecl substruct, Object aValue, boolean lineTerm, boolean val, int indentLevel) throws IOException {
	if (!val) return lineTerm;
	dumpNonTextualContentNodes(lineTerm, indentLevel);	
	if (lineTerm) write(LINE_SEP + tab(indentLevel));
	write("<" + substruct.getTagName() + "/>");
	mergePostNode(aValue, substruct.getNameAndIndex(), null);	

	return true;
}
/**
 * Writes the reference inline and returns false, so the next output stays on the same line.
 */
boolean dumpEntityRef(Object aValue, int indentLevel) throws IOException {
	String entityRef = getEntityRef(aValue);
	if (entityRefDumpContext.indexOf(entityRef) != -1) return false;

	entityRefDumpContext.addElement(entityRef);
	dumpNonTextualContentNodes(false, indentLevel);
	String entityDumpValue = getEntityDumpValue(entityRef);
	write(entityDumpValue);
	return false;
}
void dumpHeader() throws IOException {
	// For a new document this is <?xml version="1.0"?>.
	String	s = "<?xml " + verStandEncDeclString() + "?>" + LINE_SEP;
	write(s);
	dumpDOCTYPE();
}
/**
 * A value already in dumped is skipped entirely, including its post nodes.
 */
boolean dumpInstance(InstVarDecl substruct, Object aValue, Object substructVal, boolean lineTerm, int indentLevel) throws IOException {
	if (dumped.get(substructVal) != null) return lineTerm;
	dumped.put(substructVal, "dumped");
	lineTerm = dump(substructVal, lineTerm, indentLevel);
	mergePostNode(aValue, substruct.getNameAndIndex(), null);
	return lineTerm;
}
/**
 * The DOM node is printed inline through the parser adapter, without indentation.
 */
boolean dumpNode(Node aNode) throws IOException {
	StringWriter sw = new StringWriter();
	Xml.getRuntimeParserAdapter().print(aNode, sw);
	write(sw.toString());
	return false;
}
/**
 * With lineTerm, each node starts on a new line at the given indent. The shared buffer is emptied
 * afterwards, whichever list was passed.
 */
void dumpNonTextualContentNodes(Vector theNodes, boolean lineTerm, int indentLevel) throws IOException {
	for (Enumeration e = theNodes.elements(); e.hasMoreElements();) {	
		StringWriter sw = new StringWriter();
		Xml.getRuntimeParserAdapter().print((Node)e.nextElement(), sw);
		String s = sw.toString();
		if (lineTerm) {
			s = tab(indentLevel) + s;
			write(LINE_SEP);		
		}
		write(s);
	}
	nonTextualContentDumpContext.removeAllElements();
}
void dumpNonTextualContentNodes(boolean lineTerm, int indentLevel) throws IOException {
	dumpNonTextualContentNodes(nonTextualContentDumpContext, lineTerm, indentLevel);
}
/**
 * Order: pending nodes, start tag, first nodes, text, last nodes, end tag, then post nodes queued
 * for the next output. Strings pass through the adapter's backReference, while a StringWrapper
 * supplies its own dump value. Returns true only when a tag was written, so untagged text is
 * followed inline.
 */
boolean dumpString(InstVarDecl substruct, Object aValue, boolean lineTerm, Object substructVal, int indentLevel) throws IOException {

	String tag = substruct.getTagName();
	
	if (lineTerm &&  (tag != null)) {
		dumpNonTextualContentNodes(true, indentLevel);		
		write(LINE_SEP + tab(indentLevel));
	} else {
		dumpNonTextualContentNodes(false, indentLevel);
	}

	if (tag != null) write("<" + tag + ">");
	String nameAndIndex = substruct.getNameAndIndex();
	mergeFirstNode(aValue, nameAndIndex, substructVal);	
	dumpNonTextualContentNodes(false, indentLevel);

	StringWrapper swrap;
	boolean stringFlag = substructVal.getClass() == String.class; 
	String dumpValue;
	if (stringFlag) {
		dumpValue = Xml.getRuntimeParserAdapter().backReference((String)substructVal);
		write(dumpValue);
	} else {
		swrap = (StringWrapper) substructVal;
		dumpValue = swrap.getDumpValue();
		write(dumpValue);
	}
	
	mergeLastNode(aValue, nameAndIndex, substructVal);
	dumpNonTextualContentNodes(false, indentLevel);
	if (tag != null) write("</" + tag + ">");
	mergePostNode(aValue, nameAndIndex, substructVal);
	return (tag != null); 
}
/**
 * Closing-tag flushes use indentLevel + 2 because the nodes pending there belong inside the
 * element; post nodes queued after the end tag wait for the next output.
 */
void dumpTag(boolean open, Object aValue, ClassDecl classDecl, boolean lineTerm, int indentLevel, String tag, boolean empty) throws IOException {
	if (tag == null) return;
	dumpNonTextualContentNodes(lineTerm, open?indentLevel:(indentLevel+2));	
	if (lineTerm) write(LINE_SEP + tab(indentLevel));
	if (open) {
		write("<" + tag);
		dumpAttributes(aValue, indentLevel + 2);
		write(empty?"/>":">");
	} else {
		write("</" + tag + ">");
		mergePostNode(aValue, NonTextualContentNode.THIS_KEY, null);	
	}
}
/**
 * Dispatch order matters: an entity mapping wins over the value's type. A value that has no
 * ClassDecl and matches no case writes nothing and keeps the line state.
 */
boolean dumpValue(InstVarDecl substruct, Object aValue, boolean lineTerm, Object substructVal, int indentLevel) throws IOException {
	if (substructVal == null) {
		if (substruct.isRequired()) {
			// Outside a choice, a missing required element is always an error.
			if (! substruct.getOuter().isChoice()) {
				throw new RequiredElementException(substruct.getTagName());
			}
			
			boolean found = false;
			IInstanceVariableDeclaration[] union = substruct.getUnion();
			for (int i = 0; i < union.length && !found; i++)
				found = !(union[i].getValue(aValue) == null && !union[i].isOptional() && !union[i].isCollection());

			if (!found) throw new RequiredElementException(substruct.getTagName());
		}
		return lineTerm;
	}
	if (getEntityRef(substructVal)!= null) return dumpEntityRef(substructVal, indentLevel);
	
	if (substructVal.getClass() == Boolean.class)
		return dumpEmpty(substruct, aValue, lineTerm, ((Boolean)substructVal).booleanValue(), indentLevel);
	if ((substructVal instanceof StringWrapper) || (substructVal.getClass() == String.class))
		return dumpString(substruct, aValue, lineTerm, substructVal, indentLevel);
	if (substructVal instanceof Vector)
		return dumpVector(substruct, aValue, lineTerm, (Vector) substructVal, indentLevel);	
	if (substructVal instanceof Node)
		return dumpNode((Node)substructVal);
	if (xgen.getClassDeclForClassNamed(substructVal.getClass().getName())!= null) 
		return dumpInstance(substruct, aValue, substructVal, lineTerm, indentLevel);		
	return lineTerm;
}
/**
 * Every element uses the same declaration. An empty one-or-more collection throws after the loop;
 * since the loop wrote nothing, the validation pass throws before any output.
 */
boolean dumpVector(InstVarDecl substruct, Object aValue, boolean lineTerm, Vector substructVals, int indentLevel) throws IOException {	
	boolean nlTerm = lineTerm;		
	String nameAndIndex = substruct.getNameAndIndex();
	for (Enumeration ee = substructVals.elements(); ee.hasMoreElements();) {
		Object ele = ee.nextElement();
		if (substruct.getPrimitiveType()!= null) ele = ele.toString();

		nlTerm = dumpValue(substruct, aValue, nlTerm, ele, indentLevel);
	}
	if (substruct.isOneOrMore() && substructVals.size() == 0) throw new EmptyOneOrMoreException(substruct.getTagName());
	mergePostNode(aValue, nameAndIndex, null);
	return nlTerm;	
}
ClassDecl getClassDecl(Object aValue) {
	return objectAccess.getClassDecl(aValue);
}
String getEntityDumpValue(String entityRef) {
	// The element name is the text before the first colon, so "chap1:x" gives "&chap1;". A
	// reference with no colon makes substring throw.
	int separatorPosition = entityRef.indexOf(":");
	String entityDeclName = entityRef.substring(0, separatorPosition);
	return "&" + entityDeclName + ";";
}
String getEntityRef(Object anObject) {
	return om.getEntityRef(anObject);	
}
NonTextualContentNode getNonTextualContentNode(Object anObject, Object attributeObject, Object indexObject) {
	return om.getNonTextualContentNode(anObject, attributeObject, indexObject);
}
Object getValue(Object anObject, String nameAndIndex) {
	return objectAccess.getValue(anObject, nameAndIndex);
}
/**
 * A class with no ordered fields, or with only the attribute-table field, has no content and is
 * written as <tag/>.
 */
boolean isEmpty(ClassDecl theClassDecl) {
	Vector substructs = theClassDecl.getOrderedInstVars();
	if (substructs.isEmpty()) return true;
	if (substructs.size() > 1) return false;
	InstVarDecl theSubstruct = (InstVarDecl)substructs.elementAt(0);
	String substructName = theSubstruct.getName();
	return substructName.equals(Xgen.ATTR_INST_VAR_NAME);
}
/**
 * The recorded node is found by object, field name and index (THIS_KEY for the object itself), and
 * value.
 */
void mergeFirstNode(Object anObject, String theNameAndIndex, Object value) {
	NonTextualContentNode contentNode = getNonTextualContentNode(anObject, theNameAndIndex, value); 
	if (contentNode != null) addNonTextualContentNodes(contentNode.getFirstNode()); 
}
void mergeLastNode(Object anObject, String theNameAndIndex, Object value) {
	NonTextualContentNode contentNode = getNonTextualContentNode(anObject, theNameAndIndex, value); 
	if (contentNode != null) addNonTextualContentNodes(contentNode.getLastNode()); 
}
void mergePostNode(Object anObject, String theNameAndIndex, Object value) {
	NonTextualContentNode contentNode = getNonTextualContentNode(anObject, theNameAndIndex, value); 
	if (contentNode != null) addNonTextualContentNodes(contentNode.getPostNode()); 
}
void write(String s) throws IOException {
	if (out != null) out.write(s);
}
/**
 * @param newExternalIDLiteral java.lang.String
 */
void setExternalIDLiteral(String newExternalIDLiteral) {
	this.externalIDLiteral = newExternalIDLiteral;
}
/**
 * For example, a"b<c becomes a&quot;b&lt;c.
 */
private static String escapeAttributeValue(String s) {
	StringBuffer sb = new StringBuffer(s.length());
	for (int i = 0; i < s.length(); i++) {
		char c = s.charAt(i);
		switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
		}
	}
	return sb.toString();
}
/**
 * For example, tab(4) returns four spaces.
 */
String tab(int level) {
	StringBuffer sb = new StringBuffer(level);
	for (int i = 0; i < level; i++) sb.append(" ");
	return sb.toString();
}
/**
 * A parsed document with encoding "UTF-8", standalone "yes" and no recorded version gives
 * version="1.0" encoding="UTF-8" standalone="yes".
 */
String verStandEncDeclString() {
	if (doc == null) return "version=\"" + XML_VERSION + "\"";

	IRuntimeXmlParser parserAdapter = Xml.getRuntimeParserAdapter();
	String encoding = parserAdapter.getDocumentEncoding(doc);
	encoding = encoding==null?"":" encoding=\""+encoding+"\"";
	
	String standalone = parserAdapter.getDocumentStandalone(doc);
	standalone = standalone == null?"":" standalone=\""+standalone+"\"";
	
	String xmlversion = parserAdapter.getDocumentXmlVersion(doc);
	xmlversion = xmlversion==null?XML_VERSION:xmlversion;
	
	return "version=\"" + xmlversion +"\"" + encoding + standalone;
}
}
