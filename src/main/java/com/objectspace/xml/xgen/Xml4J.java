/*
 * Parses XML into a DOM and reads each document type's declarations into a com.wutka.dtd DTD,
 * which getDTD caches on the DocumentType node so every DTD query after the first reuses it. From
 * that DTD, createDTDNode builds a tree of core DTDNode objects for an element's content model,
 * and getAttributeDecl converts declared attributes into AttributeDecl values. print writes a DOM
 * node back out as XML, recursing through children, with printDoctype for the DOCTYPE and
 * backReference for escaping.
 */
package com.objectspace.xml.xgen;

import com.ibm.xml.parser.Parser;
import com.objectspace.xml.core.And;
import com.objectspace.xml.core.Any;
import com.objectspace.xml.core.DTDNode;
import com.objectspace.xml.core.ElementRef;
import com.objectspace.xml.core.Empty;
import com.objectspace.xml.core.Many;
import com.objectspace.xml.core.OneOrMore;
import com.objectspace.xml.core.Optional;
import com.objectspace.xml.core.Or;
import com.objectspace.xml.core.PCData;

import com.wutka.dtd.DTD;
import com.wutka.dtd.DTDAny;
import com.wutka.dtd.DTDAttribute;
import com.wutka.dtd.DTDCardinal;
import com.wutka.dtd.DTDChoice;
import com.wutka.dtd.DTDContainer;
import com.wutka.dtd.DTDDecl;
import com.wutka.dtd.DTDElement;
import com.wutka.dtd.DTDEmpty;
import com.wutka.dtd.DTDEntity;
import com.wutka.dtd.DTDEnumeration;
import com.wutka.dtd.DTDItem;
import com.wutka.dtd.DTDMixed;
import com.wutka.dtd.DTDName;
import com.wutka.dtd.DTDNotationList;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

/**
 * The library's parser adapter: documents and DTD declarations are read through
 * com.ibm.xml.parser.Parser.
 */
public class Xml4J implements IXmlParser
  {
  /**
   * Attribute types in the order of the AttributeDecl constants CDATA (1) to NMTOKENS (8).
   */
  private static final String[] ATTRIBUTE_TYPES = { "CDATA", "ID", "IDREF", "IDREFS", "ENTITY", "ENTITIES", "NMTOKEN", "NMTOKENS" };
  /**
   * User-data key under which getDTD stores the parsed DTD on a DocumentType, so later lookups on
   * that node reuse it.
   */
  private static final String DTD_KEY = "com.ibm.xml.parser.DTD";
  private static final String LINE_SEP = System.getProperty( "line.separator" );

  private Parser parser = new Parser();

  /**
   * Escapes &, < and > one character at a time, so "a<b & c" becomes "a&lt;b &amp; c"; quotes pass
   * through, and print escapes them itself for attribute values.
   */
  public String backReference( String str )
    {
    StringBuffer sb = new StringBuffer( str.length() );

    for( int i = 0; i < str.length(); i++ )
      {
      char c = str.charAt( i );

      if( c == '&' )
        sb.append( "&amp;" );
      else if( c == '<' )
        sb.append( "&lt;" );
      else if( c == '>' )
        sb.append( "&gt;" );
      else
        sb.append( c );
      }

    return sb.toString();
    }

  public DTDNode createDTDNode( DocumentType dt, String elementName, Xgen xgen )
    {
    // elementName must be declared in the DTD; that declaration's content model is converted by
    // the private recursive createDTDNode.
    DTDElement element = (DTDElement) getDTD( dt ).elements.get( elementName );

    return createDTDNode( element.content );
    }

  public AttributeDecl getAttributeDecl( Object o )
    {
    DTDAttribute attribute = (DTDAttribute) o;
    AttributeDecl decl = new AttributeDecl();

    decl.setName( attribute.name );
    decl.setValue( attribute.defaultValue );

    // Enumerations keep their tokens and notation lists set only the type; any other type string
    // is looked up in ATTRIBUTE_TYPES, index plus one giving the constant, so "IDREF" at index 2
    // gives 3, and an unmatched string sets no type.
    if( attribute.type instanceof DTDEnumeration )
      {
      decl.setDeclaredValueType( AttributeDecl.NAME_TOKEN_GROUP );
      decl.setTokens( ( (DTDEnumeration) attribute.type ).getItemsVec() );
      }
    else if( attribute.type instanceof DTDNotationList )
      decl.setDeclaredValueType( AttributeDecl.NOTATION );
    else
      for( int i = 0; i < ATTRIBUTE_TYPES.length; i++ )
        if( ATTRIBUTE_TYPES[i].equals( attribute.type ) )
          decl.setDeclaredValueType( i + 1 );

    // Any declaration other than FIXED, REQUIRED or IMPLIED, that is a plain default, maps to
    // NOFIXED.
    if( attribute.decl == DTDDecl.FIXED )
      decl.setDefaultValueType( AttributeDecl.FIXED );
    else if( attribute.decl == DTDDecl.REQUIRED )
      decl.setDefaultValueType( AttributeDecl.REQUIRED );
    else if( attribute.decl == DTDDecl.IMPLIED )
      decl.setDefaultValueType( AttributeDecl.IMPLIED );
    else
      decl.setDefaultValueType( AttributeDecl.NOFIXED );

    return decl;
    }

  public Enumeration getAttributeDeclarations( DocumentType dt, String elementName )
    {
    DTDElement element = (DTDElement) getDTD( dt ).elements.get( elementName );

    // An undeclared element gives an empty enumeration rather than null, so callers need no check.
    return ( element == null ) ? new Vector().elements() : element.attributes.elements();
    }

  public String getDocumentEncoding( Document doc )
    {
    return doc.getXmlEncoding();
    }

  public String getDocumentStandalone( Document doc )
    {
    // The DOM keeps standalone as a boolean, so an explicit "no" reads as absent.
    return doc.getXmlStandalone() ? "yes" : null;
    }

  public Enumeration getDocumentTypeElementNames( DocumentType dt )
    {
    Vector names = new Vector();

    // dtd.elements also holds names seen only in an ATTLIST; the items are the declarations.
    for( Enumeration e = getDTD( dt ).items.elements(); e.hasMoreElements(); )
      {
      Object item = e.nextElement();

      if( item instanceof DTDElement )
        names.addElement( ( (DTDElement) item ).name );
      }

    return names.elements();
    }

  public String getDocumentXmlVersion( Document doc )
    {
    return doc.getXmlVersion();
    }

  public String getDTDExternalID( Document doc )
    {
    DocumentType dt = doc.getDoctype();

    // No doctype or no system identifier gives null, so a public identifier alone is never
    // reported.
    if( dt == null || dt.getSystemId() == null )
      return null;

    // System id catalog.dtd gives SYSTEM "catalog.dtd"; with a public id p it gives PUBLIC "p"
    // "catalog.dtd".
    if( dt.getPublicId() != null )
      return "PUBLIC \"" + dt.getPublicId() + "\" \"" + dt.getSystemId() + "\"";

    return "SYSTEM \"" + dt.getSystemId() + "\"";
    }

  public String getDTDExternalIDLiteral( Document doc )
    {
    return ( doc.getDoctype() == null ) ? null : getDTDExternalIDLiteral( doc.getDoctype() );
    }

  public String getDTDExternalIDLiteral( DocumentType dt )
    {
    return dt.getSystemId();
    }

  public Enumeration getDTDInternalElements( Document doc )
    {
    return ( doc.getDoctype() == null ) ? null : getDTDInternalElements( doc.getDoctype() );
    }

  /**
   * The document type node itself stands for its internal subset: print writes it as the
   * subset's declarations.
   */
  public Enumeration getDTDInternalElements( DocumentType dt )
    {
    Vector nodes = new Vector();

    // A blank or absent subset gives an empty enumeration, which printDoctype takes to mean no
    // brackets.
    if( dt.getInternalSubset() != null && dt.getInternalSubset().trim().length() != 0 )
      nodes.addElement( dt );

    return nodes.elements();
    }

  public String getEntityDeclValue( Node entity )
    {
    // The entity is looked up by name in its owner document's DTD, so that document needs a
    // doctype.
    DTDEntity decl = (DTDEntity) getDTD( entity.getOwnerDocument().getDoctype() ).entities.get( entity.getNodeName() );

    // Undeclared and external entities both give null; only internal entities have a literal
    // value.
    return ( decl == null || decl.externalID != null ) ? null : decl.value;
    }

  public Document getParserDocument( Reader reader ) throws IOException
    {
    return parser.readStream( reader );
    }

  /**
   * Reads the DTD file through a one-line document whose DOCTYPE names it; null when it does not
   * parse, after the parser has reported why.
   */
  public DocumentType getParserDocumentType( String dtdFile ) throws IOException
    {
    String uri = new File( dtdFile ).getAbsoluteFile().toURI().toString();

    try
      {
      return getParserDocument( new StringReader( "<!DOCTYPE dtd SYSTEM \"" + uri + "\"><dtd/>" ) ).getDoctype();
      }
    catch( IOException e )
      {
      return null;
      }
    }

  public void print( Node n, Writer writer ) throws IOException
    {
    // A null writer does nothing, as do node types without a case, such as attributes.
    if( writer == null )
      return;

    switch( n.getNodeType() )
      {
      case Node.DOCUMENT_NODE:
        Document doc = (Document) n;
        String encoding = getDocumentEncoding( doc );

        // The version is always written, the encoding only when the document reports one, and
        // standalone never.
        writer.write( "<?xml version=\"" + getDocumentXmlVersion( doc ) + "\"" + ( ( encoding == null ) ? "" : " encoding=\"" + encoding + "\"" ) + "?>" );
        for( Node child = n.getFirstChild(); child != null; child = child.getNextSibling() )
          {
          writer.write( LINE_SEP );
          // A doctype child goes through printDoctype for the <!DOCTYPE wrapper, since print of a
          // DocumentType writes just its subset; each child starts a new line.
          if( child.getNodeType() == Node.DOCUMENT_TYPE_NODE )
            printDoctype( doc, writer );
          else
            print( child, writer );
          }
        writer.write( LINE_SEP );
        break;

      case Node.DOCUMENT_TYPE_NODE:
        // Needs a non-null subset, which printDoctype ensures. Line breaks and the blanks around
        // them, a carriage return included, collapse, and each later line gets the two-space
        // indent printDoctype gave the first.
        String[] lines = ( (DocumentType) n ).getInternalSubset().trim().split( "\\s*\n\\s*" );

        for( int i = 0; i < lines.length; i++ )
          writer.write( ( ( i == 0 ) ? "" : LINE_SEP + "  " ) + lines[i] );
        break;

      case Node.ELEMENT_NODE:
        writer.write( "<" + n.getNodeName() );
        NamedNodeMap attributes = n.getAttributes();
        for( int i = 0; i < attributes.getLength(); i++ )
          {
          Node attribute = attributes.item( i );

          // Attributes that only come from DTD defaults are left out.
          if( ( (Attr) attribute ).getSpecified() )
            writer.write( " " + attribute.getNodeName() + "=\"" + backReference( attribute.getNodeValue() ).replace( "\"", "&quot;" ) + "\"" );
          }
        // Only an element with no child nodes at all becomes <x/>; any child, even one printing
        // nothing, gives start and end tags.
        if( !n.hasChildNodes() )
          {
          writer.write( "/>" );
          break;
          }
        writer.write( ">" );
        for( Node child = n.getFirstChild(); child != null; child = child.getNextSibling() )
          print( child, writer );
        writer.write( "</" + n.getNodeName() + ">" );
        break;

      case Node.TEXT_NODE:
        writer.write( backReference( n.getNodeValue() ) );
        break;

      case Node.CDATA_SECTION_NODE:
        writer.write( "<![CDATA[" + n.getNodeValue() + "]]>" );
        break;

      case Node.COMMENT_NODE:
        writer.write( "<!--" + n.getNodeValue() + "-->" );
        break;

      case Node.PROCESSING_INSTRUCTION_NODE:
        ProcessingInstruction pi = (ProcessingInstruction) n;
        // One blank separates target and data only when there is data: <?t?> or <?t d?>.
        writer.write( "<?" + pi.getTarget() + ( ( pi.getData().length() == 0 ) ? "" : " " + pi.getData() ) + "?>" );
        break;

      case Node.ENTITY_REFERENCE_NODE:
        writer.write( "&" + n.getNodeName() + ";" );
        break;
      }
    }

  /**
   * Converts children first, each with its own cardinality, then wraps the result in this item's:
   * (a|b)* becomes Many(Or(ElementRef a, ElementRef b)), and (a+)? becomes
   * Optional(OneOrMore(ElementRef a)) because the one-item group collapses to its item.
   */
  private DTDNode createDTDNode( DTDItem item )
    {
    DTDNode node;

    if( item instanceof DTDEmpty )
      node = new Empty();
    else if( item instanceof DTDAny )
      node = new Any();
    else if( item instanceof DTDName )
      node = new ElementRef( ( (DTDName) item ).value );
    else if( item instanceof DTDContainer )
      {
      // Mixed content counts as a choice: (#PCDATA|a)* becomes Many(Or(PCData, ElementRef a)), its
      // #PCDATA item being none of the tested kinds and so falling to the final else.
      DTDItem[] items = ( (DTDContainer) item ).getItems();
      DTDNode[] nodes = new DTDNode[items.length];

      for( int i = 0; i < items.length; i++ )
        nodes[i] = createDTDNode( items[i] );

      // A one-item group is the item itself.
      if( nodes.length == 1 )
        node = nodes[0];
      else if( item instanceof DTDChoice || item instanceof DTDMixed )
        node = new Or( nodes );
      else
        node = new And( nodes );
      }
    else
      node = new PCData();

    if( item.cardinal == DTDCardinal.OPTIONAL )
      return new Optional( node );
    if( item.cardinal == DTDCardinal.ZEROMANY )
      return new Many( node );
    if( item.cardinal == DTDCardinal.ONEMANY )
      return new OneOrMore( node );
    return node;
    }

  /**
   * The declarations of a document type are read once and kept on its node.
   */
  private DTD getDTD( DocumentType dt )
    {
    // A miss parses the declarations and stores them on the node; IOException becomes
    // IllegalArgumentException because the public callers declare no IOException.
    DTD dtd = (DTD) dt.getUserData( DTD_KEY );

    if( dtd == null )
      {
      try
        {
        dtd = parser.readDTD( dt );
        }
      catch( IOException e )
        {
        throw new IllegalArgumentException( e.getMessage() );
        }
      dt.setUserData( DTD_KEY, dtd, null );
      }

    return dtd;
    }

  /**
   * Writes <!DOCTYPE name, the external ID if any, and the subset in brackets only when there is
   * one; doc must have a doctype, which print's DOCUMENT_TYPE_NODE check ensures.
   */
  private void printDoctype( Document doc, Writer writer ) throws IOException
    {
    DocumentType dt = doc.getDoctype();
    String externalID = getDTDExternalID( doc );
    Enumeration internal = getDTDInternalElements( doc );

    writer.write( "<!DOCTYPE " + dt.getName() + ( ( externalID == null ) ? "" : " " + externalID ) );
    if( internal.hasMoreElements() )
      {
      writer.write( " [" + LINE_SEP + "  " );
      print( dt, writer );
      writer.write( LINE_SEP + "]" );
      }
    writer.write( ">" );
    }
  }
