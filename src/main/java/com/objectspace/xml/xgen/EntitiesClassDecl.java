/*
 * Generates an interface named Entities with one String constant for each DTD entity whose value
 * the parser adapter returns. Entities with no value are skipped. It overrides only interface
 * printing and writes no imports or methods.
 */
package com.objectspace.xml.xgen;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class EntitiesClassDecl extends ClassDecl
  {
  static final String ENTITY_CLASS_NAME = "Entities";
  DocumentType dtd;
    
  EntitiesClassDecl( String packageName, DocumentType dtd )
    {
    super( ENTITY_CLASS_NAME, null, packageName );
    this.dtd = dtd;
    }
    
  /**
   * Prints a list of constants.
   *
   */
  void printInterfaceOn( Writer o, Xgen xgen ) throws IOException
    {
    printCopyrightHeaderOn( getJavaInterfaceName(), o );
    o.write( "package " + packageName + ";" );
    o.write( LINE_SEP + LINE_SEP + "public interface " + getJavaInterfaceName() );
    o.write( LINE_SEP + "  {" );

    NamedNodeMap entities = dtd.getEntities();
    IXmlParser parser = Xgen.getParserAdapter();
    for( int i = 0; i < entities.getLength(); i++ )
      {
      Node node = entities.item( i );
      String value = parser.getEntityDeclValue( node );
      if( value == null ) continue;
      o.write( LINE_SEP + "  public final static String " );
      // A character that XML names allow and Java identifiers do not, such as '-' or '.',
      // becomes '_'.
      o.write( node.getNodeName().replaceAll( "[^\\p{javaJavaIdentifierPart}]", "_" ) );
      o.write( " = " );
      // getJavaString quotes the value and escapes quotes, backslashes and line breaks, so the
      // constant is a legal Java literal.
      o.write( getJavaString( value ) );
      o.write( ";" );
      }

    o.write( LINE_SEP + "  }" );
    }
    
  } // EntitiesClassDecl
