/*
 * Checks the Xml4J adapter on its own. Each test writes DTD text to a temporary file, parses it
 * into a DocumentType and asks the adapter what the declarations map to: content models become
 * DTDNode subclasses, attribute lists become AttributeDecl values, and entities give their
 * declared text. Two more tests check what a malformed document or DTD gives back.
 */
package com.objectspace.xml.xgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.objectspace.xml.core.DTDNode;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;

/**
 * The adapter rules that xgen and the runtime rest on: what a DTD's declarations map to.
 */
public class Xml4JTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * JUnit creates a new test instance for each test, so each test gets its own adapter.
   */
  Xml4J adapter = new Xml4J();

  /**
   * TemporaryFolder.newFile fails if the file already exists, so each test calls this at most
   * once.
   */
  DocumentType dtd(String text) throws Exception {
    File file = tmp.newFile("t.dtd");
    Files.write(file.toPath(), text.getBytes("UTF-8"));
    return adapter.getParserDocumentType(file.getPath());
  }

  @Test
  public void contentModelsMapToRules() throws Exception {
    DocumentType dt = dtd("<!ELEMENT e EMPTY>\n<!ELEMENT a ANY>\n<!ELEMENT p (#PCDATA)>\n"
        + "<!ELEMENT m (#PCDATA|e|p)*>\n<!ELEMENT s (e, p?, a*, m+)>\n<!ELEMENT c (e | p)>\n"
        + "<!ELEMENT g ((e))>\n<!ELEMENT o ((e, p))?>\n<!ELEMENT n (e)+>\n");
    // Each row gives an element name, the expected node class and the node's name. References get
    // the suffix _Ref, sequences are joined by commas without spaces, and choices by " | ". The
    // doubled parentheses in g collapse to a single ElementRef, while o keeps its group with the
    // ?.
    String[][] expected = {
        { "e", "Empty", "EMPTY" },
        { "a", "Any", "ANY" },
        { "p", "PCData", "#PCDATA" },
        { "m", "Many", "(#PCDATA | e_Ref | p_Ref)*" },
        { "s", "And", "e_Ref,p_Ref?,a_Ref*,m_Ref+" },
        { "c", "Or", "e_Ref | p_Ref" },
        { "g", "ElementRef", "e_Ref" },
        { "o", "Optional", "(e_Ref,p_Ref)?" },
        { "n", "OneOrMore", "e_Ref+" } };

    for (int i = 0; i < expected.length; i++) {
      DTDNode node = adapter.createDTDNode(dt, expected[i][0], null);
      // The element name is the failure message, so a failure names the declaration that mapped
      // wrongly.
      assertEquals(expected[i][0], expected[i][1] + " " + expected[i][2], node.getClass().getSimpleName() + " " + node.getName());
    }
  }

  @Test
  public void declaredElementNamesLeaveOutNamesSeenOnlyInAttlists() throws Exception {
    // ghost appears only in an ATTLIST, and r has no attribute list, which must give an empty
    // enumeration rather than null.
    DocumentType dt = dtd("<!ELEMENT r (x)>\n<!ELEMENT x EMPTY>\n<!ATTLIST ghost a CDATA #IMPLIED>\n");

    // Sorting makes the comparison independent of the order of the enumeration.
    List names = Collections.list(adapter.getDocumentTypeElementNames(dt));
    Collections.sort(names);
    assertEquals(List.of("r", "x"), names);
    assertTrue(Collections.list(adapter.getAttributeDeclarations(dt, "r")).isEmpty());
  }

  @Test
  public void attributeDeclarationsGiveTypeDefaultKindAndValue() throws Exception {
    DocumentType dt = dtd("<!NOTATION gif SYSTEM 'gif'>\n<!ELEMENT e EMPTY>\n<!ATTLIST e\n"
        + " c CDATA #IMPLIED  i ID #REQUIRED  r IDREF #IMPLIED  rs IDREFS #IMPLIED\n"
        + " y ENTITY #IMPLIED  ys ENTITIES #IMPLIED  t NMTOKEN 'x'  ts NMTOKENS #IMPLIED\n"
        + " n NOTATION (gif) #IMPLIED  k (yes|no) 'no'  f CDATA #FIXED '1'>\n");
    // Each value is the declared value type, the default type and the value, plus the listed
    // values for an enumerated type. By these rows, CDATA through enumeration are numbered 1 to
    // 10. #FIXED, #REQUIRED and #IMPLIED give 1, 2 and 3, and a plain literal default gives -1.
    // NOTATION lists no values.
    String[][] expected = {
        { "c", "1 3 null" }, { "i", "2 2 null" }, { "r", "3 3 null" }, { "rs", "4 3 null" },
        { "y", "5 3 null" }, { "ys", "6 3 null" }, { "t", "7 -1 x" }, { "ts", "8 3 null" },
        { "n", "9 3 null" }, { "k", "10 -1 no [yes, no]" }, { "f", "1 1 1" } };

    int count = 0;
    // Declarations are matched by name, not position. The count is checked afterwards, so both a
    // missing declaration and an extra one fail.
    for (Enumeration e = adapter.getAttributeDeclarations(dt, "e"); e.hasMoreElements(); count++) {
      AttributeDecl decl = adapter.getAttributeDecl(e.nextElement());
      String actual = decl.declaredValueType + " " + decl.defaultValueType + " " + decl.getValue()
          + (decl.isEnumerated() ? " " + Collections.list(decl.elements()) : "");
      boolean found = false;
      for (int i = 0; i < expected.length; i++)
        if (expected[i][0].equals(decl.getName())) {
          assertEquals(decl.getName(), expected[i][1], actual);
          found = true;
        }
      assertTrue(decl.getName(), found);
    }
    assertEquals(expected.length, count);
  }

  @Test
  public void onlyInternalEntitiesHaveDeclaredValues() throws Exception {
    DocumentType dt = dtd("<!NOTATION gif SYSTEM 'gif'>\n<!ENTITY in 'text'>\n"
        + "<!ENTITY ext SYSTEM 'ext.xml'>\n<!ENTITY pic SYSTEM 'pic.gif' NDATA gif>\n");
    NamedNodeMap entities = dt.getEntities();

    // The notation is not counted among the entities, so three remain.
    assertEquals(3, entities.getLength());
    assertEquals("text", adapter.getEntityDeclValue(entities.getNamedItem("in")));
    // An external parsed entity and an unparsed NDATA entity both have no declared text, and only
    // the internal one gives its value.
    assertNull(adapter.getEntityDeclValue(entities.getNamedItem("ext")));
    assertNull(adapter.getEntityDeclValue(entities.getNamedItem("pic")));
  }

  @Test
  public void malformedDocumentThrowsWithLineAndColumn() throws Exception {
    try {
      // The element b is closed by </a> on the second line. The adapter must throw an IOException
      // whose message starts with that line, and the column follows.
      adapter.getParserDocument(new StringReader("<a>\n<b></a>"));
      fail();
    } catch (IOException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("line 2, column "));
    }
  }

  @Test
  public void malformedDtdGivesNoDocumentType() throws Exception {
    // A broken content model gives null instead of an exception.
    assertNull(dtd("<!ELEMENT e (a,>\n"));
  }
}
