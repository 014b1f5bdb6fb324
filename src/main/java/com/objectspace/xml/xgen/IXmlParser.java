package com.objectspace.xml.xgen;

import com.objectspace.xml.IRuntimeXmlParser;
import com.objectspace.xml.core.DTDNode;

import java.util.Enumeration;

import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;

/**
 * Utility classes implement this interface, providing a
 * non-standard parser access for use by Xgen.
 *
 * @see  IRuntimeXmlParser
 */
public interface IXmlParser
  extends IRuntimeXmlParser
{
  /**
   * Creates a DTDNode from the DTD structure.
   *
   * @see DTDNode
   */
  DTDNode createDTDNode( DocumentType dt, String elementName, Xgen xgen );

  /**
   *  Returns the attribute description from the parser specific attribute node.
   */
  AttributeDecl getAttributeDecl( Object o );

  /**
   * Returns an enumeration of the attribute declarations of the given element.
   * Each node of the enumeration can be extracted using the
   * <code>getAttributeDecl</code> to further unwrap the contents of the node.
   *
   *  @see  #getAttributeDecl
   */
  Enumeration getAttributeDeclarations( DocumentType dt, String elementName );

  /**
   *  Returns an enumeration of all the elements described in the DTD.
   */
  Enumeration getDocumentTypeElementNames( DocumentType dt );

  /**
   *  Returns the DTD's external ID in literal form.
   */
  String getDTDExternalIDLiteral( DocumentType dt );

  /**
   *  Returns the DTD's internal elements.
   */
  Enumeration getDTDInternalElements( DocumentType dt );

  /**
   *  Returns the Entity Declaration's value
   */
  String getEntityDeclValue( Node entity );
}
