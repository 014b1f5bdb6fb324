/*
 * A small stand-in for IBM's XML4J 2.0 parser, which no registry serves. It holds only what the
 * adapter com.objectspace.xml.xgen.Xml4J calls: documents are handed on to Apache Xerces, and
 * declarations (content models, attribute lists, entity literals) to com.wutka.dtd.DTDParser.
 */
package com.ibm.xml.parser;

import com.wutka.dtd.DTD;
import com.wutka.dtd.DTDParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class Parser
  {
  /**
   * Parses a document with Xerces: entity references, comments, CDATA sections and processing
   * instructions are kept, external DTDs are loaded, nothing is validated and namespaces are off.
   * A malformed document throws IOException with its line and column.
   */
  public Document readStream( Reader reader ) throws IOException
    {
    DocumentBuilderFactory factory = new DocumentBuilderFactoryImpl();
    factory.setExpandEntityReferences( false );

    try
      {
      return factory.newDocumentBuilder().parse( new InputSource( reader ) );
      }
    catch( SAXParseException e )
      {
      throw new IOException( "line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage() );
      }
    catch( SAXException e )
      {
      throw new IOException( e.getMessage() );
      }
    catch( ParserConfigurationException e )
      {
      throw new IOException( e.getMessage() );
      }
    }

  /**
   * Reads the declarations of a document type: its internal subset followed by its external DTD,
   * whose system literal is taken relative to the current directory, as Xerces takes it for a
   * document read from a Reader.
   */
  public DTD readDTD( DocumentType dt ) throws IOException
    {
    String text = ( dt.getInternalSubset() == null ) ? "" : dt.getInternalSubset();

    if( dt.getSystemId() != null )
      {
      URL url = new URL( new File( "." ).getAbsoluteFile().toURI().toURL(), dt.getSystemId() );
      InputStream in = url.openStream();

      text += new String( in.readAllBytes(), StandardCharsets.UTF_8 );
      in.close();
      }

    return new DTDParser( new StringReader( text ) ).parse();
    }
  }
