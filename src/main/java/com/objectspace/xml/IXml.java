/*
 * A loaded XML document: it gives its root object, its errors as a Hashtable and its idref
 * binding, and it saves itself to a File, an OutputStream, a Writer, or with no argument.
 */
package com.objectspace.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Hashtable;

public interface IXml {
         Hashtable getDocumentErrors();
   IDXMLInterface getRoot();
  void saveDocument(File f) throws IOException, FileNotFoundException;
  void saveDocument(OutputStream os) throws IOException;
  void saveDocument(Writer writer) throws IOException;
  void saveDocument() throws IOException;
  IIDRefBinding getIDRefBinding();
}
