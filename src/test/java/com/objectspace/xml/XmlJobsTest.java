/*
 * Runs the library the way a user would. Each test writes a DTD or a document into its own
 * temporary folder, runs xgen, compiles the generated sources, and loads them next to the library
 * through a new class loader. The generated types exist only at runtime, so every use of them goes
 * through the reflective call helper, and passing a Class there reaches a static method. Opened
 * documents are changed and saved. The save helper turns platform line breaks into \n, so saved
 * text can be compared with the text that was written. One test skips generation and uses
 * CompDecomp directly.
 */
package com.objectspace.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.objectspace.xml.lib.CompDecomp;
import com.objectspace.xml.meta.UserDesc;
import com.objectspace.xml.xgen.Xgen;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

/**
 * The jobs of the library as a user runs them: xgen over a DTD, a document or with meta info,
 * then the generated classes compiled and used at runtime to read, change and save documents.
 */
public class XmlJobsTest {
  /**
   * A root with two text children that must appear in the order to, body, plus two attributes:
   * lang has no default, and kind is enumerated with the default memo. Several tests generate from
   * it, each under its own package name.
   */
  static final String NOTE_DTD = "<!ELEMENT note (to, body)>\n"
      + "<!ATTLIST note lang CDATA #IMPLIED kind (memo|letter) \"memo\">\n"
      + "<!ELEMENT to (#PCDATA)>\n<!ELEMENT body (#PCDATA)>\n";

  /**
   * JUnit gives each test a fresh folder. The folder serves as xgen's output directory, as javac's
   * class output and as the root of the class loader, so the packages t.a through t.j never meet.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The expected text is the input file with only the two changed values replaced. Any
   * reformatting, reordering of attributes or lost DOCTYPE on save makes the equality fail.
   */
  @Test
  public void dtdCompiledThenDocumentReadChangedAndSaved() throws Exception {
    File dtd = write("note.dtd", NOTE_DTD);
    ClassLoader loader = xgen("t.a", dtd.getPath());
    // The document leaves kind out, and the expected text below has no kind either, so saving must
    // not write out the memo default.
    File doc = write("note.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE note SYSTEM \"" + uri(dtd) + "\">\n\n"
        + "<note lang=\"en\">\n  <to>Ann</to>\n  <body>Hi</body>\n</note>");

    // openDocument is static, so the Class is passed as the target. The package name comes first,
    // because the library looks up the generated classes by that name.
    Object xml = call(loader.loadClass("com.objectspace.xml.Xml"), "openDocument", "t.a", doc);
    Object root = call(xml, "getRoot");
    assertEquals("Ann", call(root, "getTo"));
    call(root, "setTo", "Bob");
    call(root, "setLangAttribute", "fr");

    // The quotes limit the second replacement to the attribute value.
    assertEquals(read(doc).replace("Ann", "Bob").replace("\"en\"", "\"fr\""), save(xml));
  }

  /**
   * With -xml, xgen starts from the document. The element from is declared only in the internal
   * subset, so generation succeeds only if both the external DTD and the internal subset are read.
   */
  @Test
  public void documentCompiledFromItsDoctype() throws Exception {
    File dtd = write("memo.dtd", "<!ELEMENT memo (from, text)>\n<!ELEMENT text (#PCDATA)>\n");
    File doc = write("memo.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE memo SYSTEM \"" + uri(dtd) + "\" [\n"
        + "  <!ELEMENT from (#PCDATA)>\n  <!ENTITY me 'Ann'>]>\n\n"
        + "<memo>\n  <from>&me;</from>\n  <text>Hi</text>\n</memo>");
    ClassLoader loader = xgen("t.b", "-xml", doc.getPath());

    // The internal entity me becomes a String constant in the generated IEntities source under the
    // package directory t/b.
    assertTrue(read(new File(tmp.getRoot(), "t/b/IEntities.java")).contains("String me = \"Ann\";"));
    Object xml = call(loader.loadClass("com.objectspace.xml.Xml"), "openDocument", "t.b", doc);
    call(call(xml, "getRoot"), "setText", "Bye");
    // The file has only Hi replaced, so save must write the &me; reference back rather than its
    // text Ann.
    assertEquals(read(doc).replace("Hi", "Bye"), save(xml));
  }

  @Test
  public void metaInfoGivesAliasSuperclassAndInterface() throws Exception {
    File dtd = write("note.dtd", NOTE_DTD);
    File meta = write("meta.xml", "<meta-info>\n  <object-model-element>\n    <class-name>Note</class-name>\n"
        + "    <alias>Memo</alias>\n    <superclass>java.lang.Object</superclass>\n"
        + "    <interface>java.io.Serializable</interface>\n  </object-model-element>\n</meta-info>");
    // With a null package name the helper only generates and returns no loader. The -p option is
    // therefore passed by hand, and the assertions read only the sources.
    xgen(null, "-m", meta.getPath(), "-p", "t.c", dtd.getPath());

    File dir = new File(tmp.getRoot(), "t/c");
    // The alias Memo replaces the name Note in both the class and its interface, and the
    // superclass from the meta info goes into extends.
    assertTrue(read(new File(dir, "Memo.java")).contains("public class Memo extends java.lang.Object implements IMemo"));
    assertTrue(read(new File(dir, "IMemo.java")).contains("java.io.Serializable"));
  }

  /**
   * body comes before to, which breaks the (to, body) order. openDocument still returns, and the
   * problem shows up in the error table instead of being thrown.
   */
  @Test
  public void documentBreakingItsDtdIsReported() throws Exception {
    File dtd = write("note.dtd", NOTE_DTD);
    ClassLoader loader = xgen("t.d", dtd.getPath());
    File doc = write("bad.xml", "<!DOCTYPE note SYSTEM \"" + uri(dtd) + "\">\n<note><body>Hi</body><to>Ann</to></note>");

    Object xml = call(loader.loadClass("com.objectspace.xml.Xml"), "openDocument", "t.d", doc);
    assertFalse(((Hashtable) call(xml, "getDocumentErrors")).isEmpty());
  }

  /**
   * The save must reproduce every character: the XML declaration with its encoding, the PUBLIC
   * DOCTYPE, the comment before the root, the entity reference, the processing instruction, the
   * CDATA section and the &lt; and &gt; references. It must also not add the plain default for
   * skin.
   */
  @Test
  public void entityReferencesCDataCommentsAndProcessingInstructionsKeptOnSave() throws Exception {
    File dtd = write("page.dtd", "<!ENTITY co 'Acme'>\n<!ELEMENT page (head, body)>\n"
        + "<!ATTLIST page skin CDATA 'plain'>\n<!ELEMENT head (#PCDATA)>\n<!ELEMENT body (#PCDATA)>\n");
    ClassLoader loader = xgen("t.e", dtd.getPath());
    String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE page PUBLIC \"-//T//Page\" \"" + uri(dtd) + "\">\n\n"
        + "<!-- top -->\n<page>\n  <head>&co; news</head>\n  <?render fast?>\n"
        + "  <body><![CDATA[<b>&]]> and &lt;more&gt;</body>\n</page>";

    // The document is opened from a reader and has no file behind it, so it is saved only to the
    // writer passed in by the save helper.
    Object xml = call(loader.loadClass("com.objectspace.xml.Xml"), "openDocument", "t.e", new StringReader(text));
    assertEquals(text, save(xml));
  }

  /**
   * The note is a child of a wrapper element rather than the document root. The Xml object is
   * bound to that one node, and saveDocument with no arguments writes the changes back into the
   * surrounding DOM.
   */
  @Test
  public void documentOpenedFromDomNodeSavedBackIntoIt() throws Exception {
    File dtd = write("note.dtd", NOTE_DTD);
    ClassLoader loader = xgen("t.f", dtd.getPath());
    Class xmlClass = loader.loadClass("com.objectspace.xml.Xml");
    // The wrapper has no DOCTYPE, so getDOM parses it without a DTD.
    Object dom = call(xmlClass, "getDOM", new StringReader("<x><note><to>Ann</to><body>Hi</body></note></x>"));
    Object node = call(call(dom, "getDocumentElement"), "getFirstChild");

    Object xml = call(xmlClass, "openDocument", "t.f", node);
    call(call(xml, "getRoot"), "setTo", "Bob");
    call(xml, "saveDocument");

    StringWriter out = new StringWriter();
    call(xmlClass, "writeDOM", dom, out);
    // The source had no whitespace at all, so the newlines and two-space indent in the expected
    // text come from saving. The output is passed as the message so a failure shows it.
    assertTrue(out.toString(), out.toString().contains("<note>\n  <to>Bob</to>\n  <body>Hi</body>\n</note>"));
  }

  /**
   * newDocument binds an empty note to a file that does not exist yet. saveDocument then writes
   * it, and reopening the file must give back the value that was set.
   */
  @Test
  public void newDocumentBuiltFromRootTag() throws Exception {
    File dtd = write("note.dtd", NOTE_DTD);
    ClassLoader loader = xgen("t.g", dtd.getPath());

    File target = new File(tmp.getRoot(), "note.xml");
    Class xmlClass = loader.loadClass("com.objectspace.xml.Xml");
    Object xml = call(xmlClass, "newDocument", "t.g", target, "note");
    call(call(xml, "getRoot"), "setTo", "Ann");
    call(xml, "saveDocument");

    assertEquals("Ann", call(call(call(xmlClass, "openDocument", "t.g", target), "getRoot"), "getTo"));
  }

  /**
   * The ID and IDREF declarations let the see value a be resolved, through the document's binding,
   * to the item that has id a.
   */
  @Test
  public void idrefValueResolvesThroughBinding() throws Exception {
    File dtd = write("ref.dtd", "<!ELEMENT refs (item+)>\n<!ELEMENT item EMPTY>\n"
        + "<!ATTLIST item id ID #REQUIRED see IDREF #IMPLIED>\n");
    ClassLoader loader = xgen("t.h", dtd.getPath());

    Object xml = call(loader.loadClass("com.objectspace.xml.Xml"), "openDocument", "t.h",
        new StringReader("<refs><item id=\"a\"/><item id=\"b\" see=\"a\"/></refs>"));
    Object root = call(xml, "getRoot");
    // The index is passed as an Integer, which the call helper accepts for an int parameter. Index
    // 1 is the second item, and 0 is the first.
    Object second = call(root, "getItemAt", 1);
    assertEquals(call(root, "getItemAt", 0), call(second, "getSeeReference", call(xml, "getIDRefBinding")));
  }

  /**
   * The entity name holds a hyphen and a dot, and both values hold quotes and a line break. The
   * generated source must escape all of them, or the compile step in the helper fails.
   */
  @Test
  public void quotesLineBreaksAndHyphenatedNamesCompile() throws Exception {
    File dtd = write("q.dtd", "<!ENTITY co-name.x 'say \"hi\"\nto Ann'>\n<!ELEMENT q EMPTY>\n"
        + "<!ATTLIST q say CDATA 'a \"b\"'>\n");
    ClassLoader loader = xgen("t.i", dtd.getPath());

    Object q = call(loader.loadClass("t.i.Factory"), "newQ");
    // A new object from the generated factory already carries the declared default a "b", both
    // through getAttribute and in the attribute table.
    assertEquals("a \"b\"", call(q, "getAttribute", "say"));
    assertEquals("a \"b\"", ((Hashtable) call(q, "getAttributes")).get("say"));
    // The hyphen and dot in the entity name become underscores in the field name. The field is a
    // static interface constant, so get takes null.
    assertEquals("say \"hi\"\nto Ann", loader.loadClass("t.i.IEntities").getField("co_name_x").get(null));
  }

  @Test
  public void anyContentAddedToNewObjects() throws Exception {
    File dtd = write("box.dtd", "<!ELEMENT box ANY>\n");
    ClassLoader loader = xgen("t.j", dtd.getPath());
    // DOM types come from the platform, so a node parsed by the test's own copy of Xml is still an
    // instance of the Node parameter seen by classes in the new loader.
    Node node = Xml.getDOM(new StringReader("<x/>")).getDocumentElement();

    Object box = call(loader.loadClass("t.j.Factory"), "newBox");
    call(box, "addAny", node);
    assertEquals(1, call(box, "getAnyCount"));
    UserDesc desc = new UserDesc();
    desc.addAny(node);
    assertEquals(1, desc.getAnyCount());
  }

  /**
   * The same false flag is passed to both calls, and the round trip must give back an equal table.
   */
  @Test
  public void deflatedStringWithoutHexInflatesBack() throws Exception {
    Hashtable value = new Hashtable();
    value.put("name", "Ann");
    assertEquals(value, CompDecomp.toInflatedObject(CompDecomp.toDeflatedString(value, false), false));
  }

  File write(String name, String text) throws Exception {
    File file = new File(tmp.getRoot(), name);
    Files.write(file.toPath(), text.getBytes("UTF-8"));
    return file;
  }

  static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), "UTF-8");
  }

  static String uri(File file) {
    return file.toURI().toString();
  }

  /**
   * Replacing the platform line separator with \n lets saved text match files written with \n on
   * any operating system.
   */
  static String save(Object xml) throws Exception {
    StringWriter out = new StringWriter();
    call(xml, "saveDocument", out);
    return out.toString().replace(System.lineSeparator(), "\n");
  }

  /**
   * Runs xgen into the temporary folder, compiles what it generated against the test class path,
   * and returns a loader holding the library and the generated package together: the library
   * finds generated classes by name through its own class loader.
   */
  ClassLoader xgen(String packageName, String... args) throws Exception {
    // The output directory comes first and the package is added only when given. The caller's
    // arguments come last, so options such as -xml and the input path keep their order.
    List<String> all = new ArrayList<String>(List.of("-d", tmp.getRoot().getPath()));
    if (packageName != null)
      all.addAll(List.of("-p", packageName));
    all.addAll(List.of(args));
    Xgen.basicMain(all.toArray(new String[0]));
    // The caller then supplied -p itself, so the output directory is not known here and nothing is
    // compiled.
    if (packageName == null)
      return null;

    // The directory is listed before javac runs, so it holds only what xgen wrote.
    File dir = new File(tmp.getRoot(), packageName.replace('.', '/'));
    // Compiling against the test class path lets the generated sources resolve the library's
    // classes. The classes are written next to their sources under the temporary root.
    List<String> javac = new ArrayList<String>(List.of("-nowarn", "-cp", System.getProperty("java.class.path"), "-d", tmp.getRoot().getPath()));
    for (File source : dir.listFiles())
      javac.add(source.getPath());
    JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
    // A non-zero result, such as a generated literal that does not compile, fails the test. With
    // null streams, javac prints its diagnostics to the standard streams.
    assertEquals(0, compiler.run(null, null, null, javac.toArray(new String[0])));

    List<URL> urls = new ArrayList<URL>();
    urls.add(tmp.getRoot().toURI().toURL());
    for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
      urls.add(new File(entry).toURI().toURL());
    // The parent is the platform loader rather than the application loader. That way the library
    // is loaded again from these URLs in the same loader as the generated package. With the
    // application loader as parent, delegation would hand back the test's own copy of the library,
    // which cannot see the generated classes.
    return new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
  }

  /**
   * Calls the public method of that name whose parameters take the arguments; a Class target
   * calls a static method.
   */
  static Object call(Object target, String name, Object... args) throws Exception {
    // When the target is a Class, its public methods are searched and the method is invoked with a
    // null receiver, so only a static method works.
    Class type = (target instanceof Class) ? (Class) target : target.getClass();
    for (Method method : type.getMethods()) {
      Class[] params = method.getParameterTypes();
      // The first method returned whose name and arity match and whose parameters accept the
      // arguments is used. getMethods has no fixed order, so overloads of the same arity must
      // differ in type. A null argument never matches, because isInstance is false for null.
      boolean takes = method.getName().equals(name) && params.length == args.length;
      for (int i = 0; takes && i < args.length; i++)
        takes = params[i].isPrimitive() ? args[i] instanceof Integer : params[i].isInstance(args[i]);
      if (takes) {
        // This lets a public method be invoked even when the class that declares it is not public.
        method.setAccessible(true);
        return method.invoke((target instanceof Class) ? null : target, args);
      }
    }
    // When no method fits, the exception names the searched type and the method name.
    throw new NoSuchMethodException(type.getName() + "." + name);
  }
}
