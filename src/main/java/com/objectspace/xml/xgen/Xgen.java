/*
 * Generates Java interface and implementation sources from a DTD, or from the doctype of an XML
 * document. Each constructed Xgen runs one input through a fixed pipeline: read options, check the
 * file, parse the DTD through the parser adapter, settle the package name, create the output
 * directory, build element nodes and class declarations, and write the source files. Element nodes
 * register classes and instance variables back through defineClass and addInstVar. Optional
 * meta-info, matched by class name, adds aliases, superclasses, interfaces and element
 * declarations. The parser adapter is static state shared by every run.
 */
package com.objectspace.xml.xgen;

import com.objectspace.xml.Xml;
import com.objectspace.xml.core.DTDNode;
import com.objectspace.xml.core.Element;
import com.objectspace.xml.lib.WildcardProcessor;
import com.objectspace.xml.meta.IElementDecl;
import com.objectspace.xml.meta.IMetaInfo;
import com.objectspace.xml.meta.IObjectModelElement;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.DocumentType;

/**
* Xgen is an XML to Java class mapping utility.
*/
public class Xgen implements Serializable
  {
  static final long serialVersionUID = 5972007229830676017L;
  static final String PROGRAM = "xgen";
  static final String VERSION = "1.2";

  static final String COPYRIGHT = PROGRAM + ' ' + VERSION + ", copyright acmesoft 1997-1999\n";
  public static final String DOCUMENT_INFO_CLASS = "DocumentTypeInfo";
  public static final String ATTR_INST_VAR_NAME = "Attributes";

  static IXmlParser parserAdapter = null;

  /**
   * Per-run state used only while generating; as transient fields these are left out of the
   * serialized form.
   */
  transient String output;
  transient boolean xmlDocument;
  transient DocumentType dtd;
  transient IMetaInfo metaInfo;

  boolean expandEntities = false;
  String packageName;
  /**
   * Maps each element name to its Element node; buildClassDecl replaces each entry with the
   * resolved node.
   */
  Hashtable elements = new Hashtable();
  Hashtable classDecl = new Hashtable();
  /**
   * Keyed by fully qualified Java class name, and also by concrete class name when meta-info
   * supplies one.
   */
  Hashtable classDeclMapping = new Hashtable();

  Xgen( Hashtable config, String dtdOrXmlFile ) throws IOException
    {
    System.out.println( "processing " + dtdOrXmlFile + "..." );

    // The steps depend on this order. readDTD needs the xml flag set by readConfig,
    // initPackageName needs the parsed dtd, buildPackageDir needs the package name, and saving
    // needs both the output directory and the declarations built just before it.
    readConfig( config );

    File file = new File( dtdOrXmlFile );

    checkFile( file );

    readDTD( file );

    initPackageName( dtdOrXmlFile );

    buildPackageDir( file );

    buildClassDecl();
    saveClassDecl();
    }

  /**
  * Establishes the default parser class to be used by Xgen for
  * parsing a class DTD. If this method is not called explicitly
  * by an application, Xgen.getParserAdapter() falls back to Xml4J.
  * @param adapter The parser interface to drive the parsing.
  */
  public static void setParserAdapter( IXmlParser adapter )
    {
    parserAdapter = adapter;
    }

  // adds the instance variable to the class and links it to its meta-info element declaration, if any
  public void addInstVar( String className, InstVarDecl instVar )
    {
    // className must already be registered through defineClass, otherwise classDecl is null here.
    ClassDecl classDecl = (ClassDecl) this.classDecl.get( className );
    classDecl.add( instVar );
    IObjectModelElement element = getObjectModelElement( classDecl.getOriginalJavaName() );

    if( element == null )
      return;

    // The variable is linked to the first element declaration whose name equals its Java and index
    // name.
    String javaName = instVar.getJavaAndIndexName();

    for( Enumeration e = element.getElementDeclElements(); e.hasMoreElements(); )
      {
      IElementDecl elementDecl = (IElementDecl) e.nextElement();

      if( javaName.equals( elementDecl.getName() ) )
        {
        instVar.setElementDecl( elementDecl );
        break;
        }
      }
    }

  /**
  * Main entry point of Xgen.
  * @param args Command line arguments to run the DTD compiler.
  */
  public static void basicMain( String[] args )
    {
    try
      {
      System.out.println( COPYRIGHT );

      Hashtable config = new Hashtable();
      Vector inputFiles = processArgs( config, args );

      // An -xml document is processed before any DTD file and is then removed from the shared
      // config, so the later runs treat their inputs as DTDs.
      if( config.get( "xml" ) != null )
        {
        new Xgen( config, (String) config.get( "xml" ) );
        config.remove( "xml" );
        }

      for( Enumeration e = inputFiles.elements(); e.hasMoreElements(); )
        {
        String arg = (String) e.nextElement();

        new Xgen( config, arg );
        }
      }
    catch( Exception e )
      {
      // Any exception, including one from a bad option, is printed and stops the run, so later
      // input files are not processed.
      e.printStackTrace();
      }
    }

  void buildClassDecl()
    {
    if( dtd != null )
      for( Enumeration e = getParserAdapter().getDocumentTypeElementNames( dtd ); e.hasMoreElements(); )
        {
        String elementName = (String) e.nextElement();
        elements.put( elementName, createElement( elementName ) );
        }

    Vector visitedNodes = new Vector();
    // Keys come from a copy, so the loop walks the names that were present before any entry was
    // replaced. visitedNodes is shared by every call to yourself.
    Hashtable collection = (Hashtable) elements.clone();

    for( Enumeration e = collection.keys(); e.hasMoreElements(); )
      {
       Object key = e.nextElement();
       DTDNode n = (DTDNode) elements.get( key );
       DTDNode clone = n.yourself( elements, visitedNodes );

       elements.put( key, clone );
      // Each resolved node then registers its classes and instance variables on this Xgen,
      // starting with no parent.
      clone.buildClassDecl( null, this );
      }
    }

  void buildPackageDir( File file ) throws IOException
    {
    String dir = packageName.replace( '.', File.separatorChar );

    // Without -d the sources go next to the input file, with no package subdirectory. With -d they
    // go under a directory per package segment, so package a.b with -d out gives out/a/b where the
    // separator is a slash.
    output = ( output == null ) ? file.getParent() : ( output + File.separatorChar + dir );

    // A bare file name has no parent, so the current directory is used.
    if( output == null )
      output = ".";

    File f = new File( output );

    if( !f.exists() && !f.mkdirs() )
      {
      System.out.println( "unable to create the package directory " + output );
      System.exit( 1 );
      }
    }

  void checkFile( File file )
    {
    if( !file.exists() || file.isDirectory() )
      {
      System.out.println( "file \'" + file.getName() + "\' cannot be found. make sure xgen gets a valid path and filename." );
      System.exit( 1 );
      }
    }

  public static String convertFileToPackageName( String dtd )
    {
    // Takes the last slash of either kind, drops the directory and the last extension, then
    // converts the rest to an identifier and lowercases it. For example, dir\Sample.dtd leaves
    // Sample before that conversion.
    int slash = dtd.lastIndexOf( "/" );
    int backslash = dtd.lastIndexOf( "\\" );

    int npos = -1;
    String name = dtd;

    if( ( npos = Math.max( slash, backslash ) ) != -1 )
      name = dtd.substring( npos + 1, dtd.length() );

    if( ( npos = name.lastIndexOf( "." ) ) > -1 )
      name = name.substring( 0, npos );

    name = ClassDecl.getJavaIdentifier( name );

    return name.toLowerCase();
    }

  public static Xgen create( String pkgName, String dtd, String dtdExternalName, Enumeration e )
    {
    // Recovers a generated Xgen from the info class of the package that getPackageName derives; a
    // non-empty enumeration counts as having internal elements.
    return deserializeFromInfoClass
      (
      getPackageName(
        pkgName,
        dtd,
        dtdExternalName,
        e != null && e.hasMoreElements() ) );
    }

  Element createElement( String elementName )
    {
    DTDNode node = getParserAdapter().createDTDNode( dtd, elementName, this );
    Enumeration attributes = getAttributeDeclarations( elementName );

    return new Element( elementName, node, attributes );
    }

  public boolean defineClass( String name )
    {
    return defineClass( name, null );
    }

  public boolean defineClass( String name, String tagName )
    {
    // A name that is already defined is left as it is and reported with false.
    if( classDecl.get( name ) != null )
      return false;

    ClassDecl decl = new ClassDecl( name, tagName, packageName );
    classDecl.put( name, decl );
    classDeclMapping.put( decl.getFullJavaClassName(), decl );

    // Meta-info matched on the Java class name supplies the alias, concrete subclass, superclass
    // and interfaces, and the concrete class name becomes a second key in classDeclMapping.
    IObjectModelElement element = getObjectModelElement( decl.getJavaClassName() );

    if( element != null )
      {
      decl.setAlias( element.getAlias() );
      decl.setConcreteClass( element.getConcreteSubclass() );
      decl.setSuperclass( element.getSuperclass() );

      classDeclMapping.put( decl.getConcreteClassName(), decl );
      for( Enumeration ee = element.getInterfaceElements(); ee.hasMoreElements(); )
        decl.addInterface( (String) ee.nextElement() );
      }

    classDeclMapping.put( decl.getFullJavaClassName(), decl );

    return true;
    }

  static Xgen deserializeFromInfoClass( String pkgName )
    {
    return InfoClassDecl.getXgen( pkgName );
    }

  Enumeration getAttributeDeclarations( String elementName )
    {
    return getParserAdapter().getAttributeDeclarations( dtd, elementName );
    }

  public ClassDecl getClassDecl( String className )
    {
    return (ClassDecl) classDecl.get( className );
    }

  public ClassDecl getClassDeclForClassNamed( String fullClassName )
    {
    return (ClassDecl) classDeclMapping.get( fullClassName );
    }

  public Element getElement( String elementName )
    {
    return (Element) elements.get( elementName );
    }

  public boolean getExpandEntities()
    {
    return expandEntities;
    }

  static String getMetaPackageName()
    {
    return ClassDecl.getPackageName( IMetaInfo.class.getName() );
    }

  IObjectModelElement getObjectModelElement( String className )
    {
    // Without meta-info every lookup returns null; otherwise a linear scan returns the first
    // element with a matching class name.
    if( metaInfo == null )
      return null;

    for( Enumeration e = metaInfo.getObjectModelElementElements(); e.hasMoreElements(); )
      {
      IObjectModelElement element = (IObjectModelElement) e.nextElement();

      if( className.equals( element.getClassName() ) )
        return element;
      }

    return null;
    }

  static String getPackageName(
    String packageName,
    String dtd,
    String dtdExternalName,
    boolean hasElements )
    {
    // An explicit package always wins. Otherwise the external DTD name gives the package, and the
    // input file name is appended as a segment when there is no external name or the document
    // declares internal elements. For example, external x.dtd, input y.xml and internal elements
    // give x.y when both names pass the identifier conversion unchanged.
    if( packageName != null )
      return packageName;

    String defaultPackage = ( dtdExternalName == null ) ? null : convertFileToPackageName( dtdExternalName );

    if( hasElements || defaultPackage == null )
      {
      String prefix = ( defaultPackage != null ) ? ( defaultPackage + "." ) : "";

      defaultPackage = prefix + convertFileToPackageName( dtd );
      }

    return defaultPackage;
    }

  public static IXmlParser getParserAdapter()
    {
    // When no adapter has been set, creates an Xml4J adapter on first use and keeps it for all
    // later calls.
    if( parserAdapter == null )
      parserAdapter = new Xml4J();

    return parserAdapter;
    }

  void initPackageName( String dtd )
    {
    // The external ID and the internal elements count only for an XML document, so a plain DTD
    // file is named after its file unless -p is given.
    String dtdExternalName = ( xmlDocument ) ? getParserAdapter().getDTDExternalIDLiteral( this.dtd ) : null;
    Enumeration internalElements = getParserAdapter().getDTDInternalElements( this.dtd );
    boolean hasElements = ( xmlDocument ) && internalElements != null && internalElements.hasMoreElements();

    packageName = getPackageName( packageName, dtd, dtdExternalName, hasElements );
    }

  /**
  * Main entry point of Xgen; exits the VM when done.
  * @param args Command line arguments to run the DTD compiler.
  */
  public static void main( String[] args )
    {
    basicMain( args );

    System.exit( 0 );
    }

  private static void printUsage()
    {
    System.out.println( "usage: xgen [-i] [-d <path>] [-e] [-p <package name>] [-m <meta-info xml file>] ( <dtd file> | -xml <xml file> )" );
    System.out.println( "\nxgen generates Java interface and implementation classe sources  used by Dynamic XML" );
    System.out.println( "\nvalid arguments:" );
    System.out.println( " -i <interpreter>         use <interpreter> instead of java" );
    System.out.println( " -d <path>                output path for the generated interfaces. Package directory is created under (path)" );
    System.out.println( " -p <package name>        package where should be stored the generated interfaces and classes" );
    System.out.println( " -m <meta-info filename>  an xml file respecting meta.dtd providing aditionnal information on the generated classes" );
    System.out.println( " -e                       expand entities and CData sections" );
    System.out.println( " -xml <xml file>          name of an XML file - expressions using wildcards are NOT supported" );
    System.out.println( " -x                       pass remaining parameters to the java interpreter" );
    System.out.println( " <dtd file>               name of a DTD file - expressions using wildcards are supported" );
    }

  private static Vector processArgs( Hashtable config, String[] args )
    {
    Vector inputFiles = new Vector();

    if( args.length == 0 )
      {
      printUsage();
      return inputFiles;
      }

    // Options that take a value throw IllegalArgumentException when they are the last argument,
    // and a repeated option overwrites the earlier value. Every other argument is an input DTD
    // file, with wildcard names expanded.
    for( int i=0; i<args.length; i++ )
      {
      String arg = args[i];

      if( arg.equals( "-d" ) )
        {
        if( i < args.length - 1 )
          {
          arg = args[++i];
          config.put( "output", arg );
          }
        else
          throw new IllegalArgumentException( "-d must be followed by a valid directory" );
        }
      else if( arg.equals( "-p" ) )
        {
        if( i < args.length - 1 )
          {
          arg = args[++i];
          config.put( "package", arg );
          }
        else
          throw new IllegalArgumentException( "-p must be followed by a valid package name" );
        }
      else if( arg.equals( "-m" ) )
        {
        if( i < args.length - 1 )
          {
          arg = args[++i];
          config.put( "meta", arg );
          }
        else
          throw new IllegalArgumentException( "-m must be followed by a valid xml filename" );
        }
      else if( arg.equals( "-xml" ) )
        {
        if( i < args.length - 1 )
          {
          arg = args[++i];
          config.put( "xml", arg );
          }
        else
          throw new IllegalArgumentException( "-xml must be followed by a valid xml document name" );
        }
      else if( arg.equals( "-e" ) )
        {
        // readConfig tests only that this key exists, so -e turns expandEntities on whatever value
        // is stored.
        config.put( "expandEntities", Boolean.FALSE );
        }
      else if( WildcardProcessor.isWildcardName( arg ) )
        processWildcard( arg, inputFiles );
      else
        inputFiles.addElement( arg );
      }

    return inputFiles;
    }

  private static void processWildcard( String arg, Vector v )
    {
    String[] w = WildcardProcessor.process( arg );
    File f = new File( arg );
    // Expanded names are prefixed again with the pattern's directory, so each match keeps a usable
    // path.
    String parent = ( f.getParent() == null ) ? "" : f.getParent() + File.separator;

    for( int i=0; i<w.length; i++ )
      v.addElement( parent + w[i] );
    }

  void readConfig( Hashtable config ) throws IOException
    {
    output = (String) config.get( "output" );
    packageName = (String) config.get( "package" );
    // Each flag is set by the presence of its key, not by its value.
    expandEntities = ( config.get( "expandEntities" ) != null );
    xmlDocument = ( config.get( "xml" ) != null );

    String metaInfoName = (String) config.get( "meta" );

    if( metaInfoName != null )    
      metaInfo = (IMetaInfo) Xml.openDocument( getMetaPackageName(), new File( metaInfoName ) ).getRoot();
    }

  void readDTD( File file ) throws IOException
    {
    // For an XML document the DTD is the doctype of the parsed document; otherwise the file path
    // is parsed as a DTD directly.
    if( xmlDocument )
      {
      FileReader reader = new FileReader( file );
      dtd = getParserAdapter().getParserDocument( reader ).getDoctype();
      reader.close();
      }
    else
      dtd = getParserAdapter().getParserDocumentType( file.getPath() );

    // A null result ends the VM with status 1, with a message that depends on the kind of input.
    if( dtd == null )
      {
      String msg = ( ( xmlDocument ) ? " does not contain" : " is not" ) + " a valid DTD";

      System.err.println( file.getName() + msg );
      System.exit( 1 );
      }
    }

  void saveClass( ClassDecl decl ) throws IOException
    {
    String path = output + File.separatorChar + decl.getJavaClassName() + ".java";

    System.out.println( "saving " + path + "..." );

    // FileWriter replaces any existing file with the same name.
    Writer writer = new FileWriter( path );

    decl.printOn( writer, expandEntities );
    writer.close();
    }

  void saveClassDecl() throws IOException
    {
    // The info class, the entities interface and the factory class are written first. After them,
    // every declared class gets both its interface file and its class file.
    saveClass( new InfoClassDecl( packageName, this ) );
    saveInterfaceImplementedBy( new EntitiesClassDecl( packageName, dtd ) );
    saveClass( new FactoryClassDecl( packageName, classDecl.elements() ) );

    for( Enumeration e = classDecl.elements(); e.hasMoreElements(); )
      {
      ClassDecl decl = (ClassDecl) e.nextElement();

      saveInterfaceImplementedBy( decl );
      saveClass( decl );
      }
    }

  void saveInterfaceImplementedBy( ClassDecl decl ) throws IOException
    {
    String path = output + File.separatorChar + decl.getJavaInterfaceName() + ".java";
    System.out.println( "saving " + path + "..." );

    Writer writer = new FileWriter( path );

    decl.printInterfaceOn( writer, this );
    writer.close();
    }

  public void setDTD( DocumentType dtd )
    {
    this.dtd = dtd;
    }
  }
