/*
 * Puts a parser behind DOM types: it builds a Document from a Reader or a DocumentType from a
 * string, reads a document's encoding, standalone flag, XML version, DTD external ID and internal
 * elements, prints a Node to a Writer, and maps strings through backReference.
 */
package com.objectspace.xml;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;

public interface IRuntimeXmlParser {
  String backReference(String str);
  String getDocumentEncoding(Document doc);
  String getDocumentStandalone(Document doc);
  String getDocumentXmlVersion(Document doc);
   String getDTDExternalID(Document doc);
  String getDTDExternalIDLiteral(Document doc);
   Enumeration getDTDInternalElements(Document doc);
   Document getParserDocument(Reader reader) throws IOException;
   DocumentType getParserDocumentType(String docType) throws IOException;
  void print(Node n, Writer writer) throws IOException;
}
