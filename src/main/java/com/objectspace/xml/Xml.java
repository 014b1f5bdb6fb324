package com.objectspace.xml;

import com.objectspace.xml.xgen.ClassDecl;
import com.objectspace.xml.xgen.Xgen;
import com.objectspace.xml.xgen.XgenOutputNotFoundException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The <code>Xml</code> class creates instances that conform to the
 * <code>IXml</code> interface.  Such an instance binds an XML document to
 * an object model made of generated Java classes, and can read the document
 * into that model and write the model back out as XML.
 */
public class Xml implements IXml {
	/**
	 * Shared by all Xml instances; filled lazily from Xgen unless set explicitly.
	 */
	static IRuntimeXmlParser parserAdapter = null;
	Xgen xgen;
	ObjectModelBuilder builder;
	ObjectModelDumper dumper;
	String filename;
	Document doc;
	IDXMLInterface root;
	Node rootNode;
void create(String packageName, String target, String rootName) throws IOException {	
	// No parsed document exists here, so doc stays null; the target is where saveDocument() writes.
	filename = target;
	xgen = Xgen.create(packageName, target, null, null);
	postInit();

	if (rootName != null) {
		root = (IDXMLInterface) builder.createMinimumObjectModel(rootName);
	}
}
IObjectAccess createObjectAccess() {
	return new ObjectAccess();
}
void setRootNode(Node newNode) {
	this.rootNode = newNode;
}
public Hashtable getDocumentErrors() {
	return builder.getBuildingErrors();
}
public IDXMLInterface getRoot() {
	return root;
}
/**
 * This method returns the IDREF binding for the current document.
 */
public IIDRefBinding getIDRefBinding() {
	return builder.getIDRefBinding();
}
public void setRoot(IDXMLInterface newRoot) {
	this.root = newRoot;
}
public static IRuntimeXmlParser getRuntimeParserAdapter() {
	// Not synchronized; concurrent first calls may each fetch an adapter.
	if (parserAdapter == null) {
		parserAdapter = Xgen.getParserAdapter();
	}
	return parserAdapter;
}
public static org.w3c.dom.Document getDOM(java.io.Reader reader) throws java.io.IOException {
	return getRuntimeParserAdapter().getParserDocument(reader);
}
public static void writeDOM(org.w3c.dom.Document doc, java.io.Writer writer) throws java.io.IOException {
	getRuntimeParserAdapter().print(doc, writer);
}
/**
 * Creates a new <CODE>IXml</CODE>. 
 * @param target The name of the file used to store the created XML document (optional parameter).
 * @param rootTag The name of the root tag in the document used to fully initialize the new object.
 */
public static IXml newDocument(File target, String rootTag) throws IOException, XgenOutputNotFoundException {
	return newDocument(null, target, rootTag);
}
/**
 * Creates a new <CODE>IXml</CODE>.
 * @param packageName The name of the package that implements the DXML objects.
 * @param target The name of the file used to store the created XML document (optional parameter).
 * @param rootTag The name of the root tag in defined the DXML file to be used to fully initialize the new object.
 */
public static IXml newDocument(String packageName, File target, String rootTag) throws IOException, XgenOutputNotFoundException {
	Xml x = new Xml();
	x.create(packageName, target==null?null:target.getPath(), rootTag); 
	return(x);
}
void open(String packageName, File target, Reader reader) throws IOException {	
	// A null document leaves this instance without builder, dumper or root, so later calls on it
	// fail.
	doc = getRuntimeParserAdapter().getParserDocument(reader);
	if (doc == null) return;
	
	String pubID = getRuntimeParserAdapter().getDTDExternalIDLiteral(doc);
	Enumeration dtdInternalNodes = getRuntimeParserAdapter().getDTDInternalElements(doc);
	if (target != null) filename = target .getPath();

	xgen = Xgen.create(packageName, filename, pubID, dtdInternalNodes);
	postInit();
	
	root = (IDXMLInterface) builder.createObjectModel(doc);
	// Clears the DOM's content after building, so the object model holds the only copy of the
	// document body.
	emptyDocument();
}
void emptyDocument() {
	Node documentElement = doc.getDocumentElement();
	while (documentElement.getChildNodes().getLength() != 0) {
		documentElement.removeChild(documentElement.getChildNodes().item(0));
	}
}
public static IXml openDocument(String packageName, Node rootNode) throws XgenOutputNotFoundException {
	Xml x = new Xml();
	StringWriter sw = new StringWriter();
	try {
		getRuntimeParserAdapter().print(rootNode, sw);
		// The node is reparsed from its printed text; saveDocument() later writes the result back
		// into this node.
		x.open(packageName, null, new StringReader(sw.toString()));
	} catch (IOException e) { 
		e.printStackTrace();
		return null;
	}
	x.setRootNode(rootNode);
	return x;
}
/**
 * Opens an existing XML document.
 * @param theFile The XML file to open.
*/
public static IXml openDocument(File theFile) throws IOException, XgenOutputNotFoundException, FileNotFoundException {
	return openDocument(null, theFile);
}
/**
 * Opens an existing XML document.
 * @param xmlStream The <CODE>InputStream</CODE> containing the XML file.
 */
public static IXml openDocument(InputStream xmlStream) throws IOException, XgenOutputNotFoundException {
	return openDocument(null, xmlStream);
}
/**
 * Opens an existing XML document.
 * @param xmlString The string containing the XML data.
 */
public static IXml openDocument(String xmlString) throws XgenOutputNotFoundException {
	ByteArrayInputStream stream = new ByteArrayInputStream(xmlString.getBytes());
	BufferedInputStream is = new BufferedInputStream(stream);
	try {
		return openDocument(null, is);
	} catch (IOException e) {
		e.printStackTrace();
		return null;
	}
}
/**
 * Opens an existing XML document.
 * @param packageName The name of the package that implements the DXML objects.
 * @param theFile  The XML file to be opened.
 */
public static IXml openDocument(String packageName, File theFile) throws IOException, XgenOutputNotFoundException, FileNotFoundException {
	Xml x = new Xml();
	x.open(packageName, theFile, new FileReader(theFile));
	return(x);
}
/**
 * Opens an existing XML document.
 * @param packageName The name of the package that implements the DXML objects
 * @param xmlStream The <CODE>InputStream</CODE> containing the XML file.
 */
public static IXml openDocument(String packageName, InputStream xmlStream) throws IOException, XgenOutputNotFoundException {
	return openDocument(packageName, new InputStreamReader(xmlStream));
}
/**
 * Opens an existing XML document.
 * @param packageName The name of the package that implements the DXML objects
 * @param reader The <CODE>Reader</CODE> containing the XML file.
 */
public static IXml openDocument(String packageName, Reader reader) throws IOException, XgenOutputNotFoundException {
	Xml x = new Xml();
	// Assigns a placeholder file name, so saveDocument() with no argument writes to a file named
	// "dxml".
	x.open(packageName, new File("dxml"), reader);
	return(x);
}
/**
 * Opens an existing XML document.
 * @param aURL The file used for the XML document.
 */
public static IXml openDocument(URL aURL) throws XgenOutputNotFoundException, IOException {
	return openDocument(aURL.openStream());	
}
void postInit() {
	IObjectAccess objAccess = createObjectAccess();
	builder = new ObjectModelBuilder(xgen, objAccess );
	objAccess.setObjectModelBuilder(builder);
	objAccess.setXgen(xgen);
	// Must run after doc is set, since the dumper reads the document's header and DOCTYPE.
	dumper = new ObjectModelDumper(builder, xgen, objAccess, doc);
}
/**
 * Saves the XML document to disk.
 * @param theFile The file used to store the XML document.
 */
public void saveDocument(File theFile) throws IOException {
	Writer w = new FileWriter(theFile);
	filename = theFile.getPath();
	try {
		dumper.dump(root, w);
	} finally {
		// The writer is closed even when validation throws.
		w.close();
	}
}
/**
 * Saves the XML document to the given <CODE>OutputStream</CODE>.
 * @param os The io stream.
 */
public void saveDocument(OutputStream os) throws IOException {
	saveDocument(new OutputStreamWriter(os));
}
/**
 * Saves the XML document to the given <CODE>Writer</CODE>.
 * @param writer The io writer.
 */
public void saveDocument(Writer writer) throws IOException {
	dumper.dump(root, writer);
	writer.flush();
}
/**
 * Sets the parser adapter.
 * @param aParserAdapter com.objectspace.xml.IRuntimeXmlParser
 */
public static void setParserAdapter(IRuntimeXmlParser aParserAdapter) {
	Xml.parserAdapter = aParserAdapter;
}
/**
 * Sets the default parser adapter.
 */
public static void setDefaultParserAdapter() {
	parserAdapter = null;
}
public void saveDocument() throws IOException {
	
	if (this.filename == null && this.rootNode == null) throw new IOException("no target specified");

	if (this.filename != null) {
		// saveDocument(File) closes its writer.
		saveDocument(new File(filename));
		return;
	}
	StringWriter newXmlWriter = new StringWriter();
	saveDocument(newXmlWriter);
	StringReader newXmlReader = new StringReader(newXmlWriter.toString());
	org.w3c.dom.Document newDoc = getRuntimeParserAdapter().getParserDocument(newXmlReader);
	Node newRootNode = newDoc.getDocumentElement();
	// When the new root's name differs, the bound node is left unchanged with no error.
	if (!newRootNode.getNodeName().equals(this.rootNode.getNodeName())) {
		return;
	}

	while (this.rootNode.getChildNodes().getLength() != 0) {
		this.rootNode.removeChild(this.rootNode.getChildNodes().item(0));
	}
	while (newRootNode.getChildNodes().getLength() != 0) {
		// Each child is imported into the bound node's document and removed from newRootNode, so
		// item(0) advances each pass.
		Node child = newRootNode.removeChild(newRootNode.getChildNodes().item(0));
		this.rootNode.appendChild(this.rootNode.getOwnerDocument().importNode(child, true));
	}	
}
public static void saveDocument(IDXMLInterface doc, Writer writer) throws IOException {
	String packageName = ClassDecl.getPackageName(doc.getClass().getName());
	// A throwaway Xml with no root tag or target, used only for its dumper.
	Xml saver = (Xml)Xml.newDocument(packageName, null, null);
	saver.setRoot(doc);
	saver.saveDocument(writer);
}
}
