/*
 * Models one generated Java class and its matching interface, built from a DTD element and also
 * queried at runtime through IClassDeclaration. Instance variables are added in order and indexed
 * by both their XML and Java names. getImportedClass collects imports into two sets. printOn and
 * printInterfaceOn render the body into a buffer before writing the package, the import list and
 * then that buffer, so imports recorded during rendering still appear. Static helpers turn names
 * into Java identifiers and string literals and split dotted names.
 */
package com.objectspace.xml.xgen;

import com.objectspace.xml.IClassDeclaration;
import com.objectspace.xml.IDXMLInterface;
import com.objectspace.xml.IInstanceVariableDeclaration;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A caricature of a Java class, including super class, interfaces, package,
 * and all instance variables.  It is built up based on the DTD, and is used
 * to generate the Java interface and class files.  But, it is also used at
 * runtime.
 */
public class ClassDecl implements Serializable, IClassDeclaration
  {
  static final long serialVersionUID = 6774415503300474332L;
  static final String INFO_INST_VAR_NAME = "DXMLInfo";
  static final String LINE_SEP = System.getProperty( "line.separator" );
  /**
   * Maps both the XML name-and-index key and the Java name-and-index key of each variable to the
   * same InstVarDecl, so getInstanceVariable accepts either name; orderedInstVars keeps
   * declaration order for generation.
   */
  Hashtable instVars = new Hashtable();
  Vector orderedInstVars = new Vector();
  String name;
  String tagName;
  Hashtable attributes;
  String packageName;
  /**
   * Both import tables are used as sets: keys are fully qualified class names and values are empty
   * strings.
   */
  Hashtable interfaceImports = new Hashtable();
  Hashtable classImports = new Hashtable();
  String alias;
  Vector interfaces = new Vector();
  String concreteClass;
  String superclass;
  boolean classOnlyImport = true;
  public ClassDecl( String name, String tagName, String packageName )
    {
    this.name = name;
    this.tagName = tagName;
    this.packageName = packageName;
    // IDXMLInterface is always the first entry, so every generated interface has an extends
    // clause.
    interfaces.addElement( IDXMLInterface.class.getName() );
    }
    
  /**
  *	true if this must be implemented as a choice
  */
  public boolean isChoice()
    {
    // A class is a choice as soon as any one instance variable has a union; a class with no
    // variables is not a choice.
    for( Enumeration e = orderedInstVars.elements(); e.hasMoreElements(); )
      {
      IInstanceVariableDeclaration var = ( IInstanceVariableDeclaration ) e.nextElement();
      if( var.getUnion() != null )
        return true;
      }
    return false;
    }
    
  void add( InstVarDecl instVar )
    {
    // A later variable with the same key replaces the earlier one in the table, but both stay in
    // orderedInstVars.
    instVars.put( instVar.getNameAndIndex(), instVar );
    instVars.put( instVar.getJavaAndIndexName(), instVar );
    orderedInstVars.addElement( instVar );
    instVar.setOuter( this );
    instVar.buildImports();
    }

  void addInterface( String interfaceName )
    {
    interfaces.addElement( interfaceName );
    }

  void buildMethods( boolean unescaped )
    {
    for( Enumeration e = orderedInstVars.elements(); e.hasMoreElements(); )
      {
      InstVarDecl instVar = ( InstVarDecl ) e.nextElement();
      instVar.buildMethods();
      }
    }

  /**
   * Looks up the IClassDeclaration for a full Java class name.  The
   * Xgen is located by the package part of the full-java-name.
   */
  public static IClassDeclaration find( String fullClassName )
    {
    // Everything before the last dot is the package, e.g. a.b.Foo gives a.b; a name with no dot
    // makes lastIndexOf return -1 and substring throw.
    String packageName = fullClassName.substring( 0, fullClassName.lastIndexOf( "." ) );
    Xgen xgen = InfoClassDecl.getXgen( packageName );
    return xgen.getClassDeclForClassNamed( fullClassName );
    }

  String getAlias()
    {
    return alias;
    }

  ////////////////////////////////////////////////////////////////////////
  // These define the class declaration interface
  ////////////////////////////////////////////////////////////////////////
  public Hashtable getAttributes()
    {
    return attributes;
    }

  /**
   * Return a "last" name in a dot-separated FQ name.
   */
  public static String getClassname( String fullName )
    {
    if( fullName == null ) return null;
    // For a.b.Foo the last dot is at index 3, giving Foo; with no dot lastIndexOf returns -1, so
    // the whole name comes back.
    return fullName.substring( fullName.lastIndexOf( "." ) + 1, fullName.length() );
    }

  /**
  * returns the concrete versions of this class
  */
  public String getConcreteClassName()
    {
    // Falls back to the generated class in this package when no concrete class was configured;
    // FactoryClassDecl instantiates whichever name this returns.
    if( concreteClass == null ) return getFullJavaClassName();
    return concreteClass;
    }

  String getFullJavaClassName()
    {
    return packageName + "." + getJavaName();
    }

  String getFullJavaInterfaceName()
    {
    // Prefixes the Java name with I, e.g. package p and Java name Foo give p.IFoo.
    return packageName + ".I" + getJavaName();
    }

  void setClassOnlyImport( boolean flag )
    {
    classOnlyImport = flag;
    }

  String getImportedClass( Class clazz )
    {
    return getImportedClass( clazz.getName() );
    }

  String getImportedClass( String className )
    {
    // Always records the name for the class file; the interface set also gets it only while
    // classOnlyImport is false. Returns the simple name for use in generated code, e.g.
    // java.util.Vector gives Vector.
    classImports.put( className, "" );
    if( !classOnlyImport )
      interfaceImports.put( className, "" );
    return getClassname( className );
    }

  public IInstanceVariableDeclaration getInstanceVariable( String name )
    {
    return ( IInstanceVariableDeclaration ) instVars.get( name );
    }
    
  /**
  *	Rather then search themselves, clients call getChoiceValue.  They call
  *	this instead when they want to know exactly which instance variable it is
  *
  *	This should only be called if isChoice() is true
  */
  public IInstanceVariableDeclaration getChoiceInstanceVariable( Object objectScope )
    {
    if( !isChoice() )
      return null;

    // Scans in declaration order, and the first variable with a non-null value in objectScope
    // wins, so if several are set only the earliest is reported.
    for( Enumeration e = orderedInstVars.elements(); e.hasMoreElements(); )
      {
      IInstanceVariableDeclaration var = ( IInstanceVariableDeclaration ) e.nextElement();
      if( var.getValue( objectScope ) != null )
        return var;
      }
    return null;
    }
    
  /**
   * Clients should call this method when they want to know
   * if various choices are assigned, and what they are assigned to.
   * It searches each instance variable to see if it is assigned.  It
   * assumes that only one will be assigned.
   * 
   */
  public Object getChoiceValue( Object objectScope )
    {
    IInstanceVariableDeclaration var = getChoiceInstanceVariable( objectScope );
    if( var == null )
      return null;
    return var.getValue( objectScope );
    }

  public Enumeration getInstanceVariableElements()
    {
    return orderedInstVars.elements();
    }

  public Hashtable getInstVars()
    {
    return instVars;
    }

  public String getJavaClassName()
    {
    return getClassname( getFullJavaClassName() );
    }
    
  /**
   * Drops every character that cannot appear in a Java identifier and capitalises the first kept
   * one and each one after a dropped character. For my-elem.x: m becomes M, '-' sets makeUpper, e
   * becomes E, '.' sets it again and x becomes X, giving MyElemX. An empty string gives an empty
   * string.
   */
  public static String getJavaIdentifier( String s )
    {
    StringBuffer buf = new StringBuffer();
    boolean makeUpper = true;
    
    for( int i=0; i < s.length(); i++ )
      {
      char c = s.charAt( i );
      if( ( buf.length() == 0 && Character.isJavaIdentifierStart(c) ) ||
        Character.isJavaIdentifierPart(c) )
        {
        if( makeUpper )
          {
          buf.append( Character.toUpperCase(c) );
          makeUpper = false;
          }
        else
          buf.append( c );
        }
      else
        {
        makeUpper = true;
        }
      }
    return buf.toString();
    }

  /**
   * Quotes s as a Java string literal, escaping quotes, backslashes and line breaks: a"b gives
   * "a\"b".
   */
  static String getJavaString( String s )
    {
    StringBuffer buf = new StringBuffer( "\"" );

    for( int i=0; i < s.length(); i++ )
      {
      char c = s.charAt( i );
      if( c == '"' || c == '\\' )
        buf.append( '\\' ).append( c );
      else if( c == '\n' )
        buf.append( "\\n" );
      else if( c == '\r' )
        buf.append( "\\r" );
      else
        buf.append( c );
      }
    return buf.append( '"' ).toString();
    }

  public String getJavaInterfaceName()
    {
    return getClassname( getFullJavaInterfaceName() );
    }

  /**
   * Returns primary name, or the alias if the alias exists.
   */
  public String getJavaName()
    {
    if( alias != null )
      return alias;
    return getOriginalJavaName();
    }
    
  public String getName()
    {
    return name;
    }

  public Vector getOrderedInstVars()
    {
    return orderedInstVars;
    }

  /**
  *	Turn the name into a legal java class or interface name
  */
  public String getOriginalJavaName()
    {
    return getJavaIdentifier( name );
    }

  public String getPackageName()
    {
    return packageName;
    }

  public static String getPackageName( String fullName )
    {
    if( fullName == null ) return null;
    // Uses the same split as find: everything before the last dot, and a name without a dot
    // throws.
    return fullName.substring( 0, fullName.lastIndexOf( "." ) );
    }

  public String getTagName()
    {
    return tagName;
    }

  void printBodyOn( Writer o, boolean unescaped ) throws IOException
    {
    // Field declarations are printed before the static and instance DXMLInfo accessors and before
    // each variable's methods.
    for (Enumeration e = orderedInstVars.elements(); e.hasMoreElements(); )
      {
      InstVarDecl instVar = ( InstVarDecl )e.nextElement();
      instVar.printDeclarationOn( o, unescaped );
      }

    GetDXMLInfoStaticMethodDecl staticCode = new GetDXMLInfoStaticMethodDecl( this );
    // Both info methods are printed with unescaped set to true, whatever flag the caller passed.
    staticCode.printOn( o, true );
    
    GetDXMLInfoMethodDecl code = new GetDXMLInfoMethodDecl( this );
    code.printOn( o, true );

    for( Enumeration e = orderedInstVars.elements(); e.hasMoreElements(); )
      {
      InstVarDecl instVar = ( InstVarDecl ) e.nextElement();
      instVar.printOn( o, unescaped );
      }
    }

  void printClassExtendedOn( Writer o ) throws IOException
    {
    if( superclass != null )
      o.write( " extends " + superclass );
    }
    
  /**
   * Writes a fixed header comment stamped with the file name, the running JVM's java.version and
   * the current time, so regenerating from the same DTD yields a different header.
   */
  void printCopyrightHeaderOn( String name, Writer o ) throws IOException
    {
    o.write( "/**" );
    o.write( LINE_SEP + " * " + name + ".java\tJava " + System.getProperty("java.version")+ " " +
      new Date() );
    o.write( LINE_SEP + " *" );
    o.write( LINE_SEP + " * Copyright 1999 by Example Software, Inc.," );
    o.write( LINE_SEP + " * 100 Sample Rd., Springfield, 00000" );
    o.write( LINE_SEP + " * All rights reserved." );
    o.write( LINE_SEP + " * " );
    o.write( LINE_SEP + " * This software is the confidential and proprietary information" );
    o.write( LINE_SEP + " * of Example Software, Inc. (\"Confidential Information\").  You" );
    o.write( LINE_SEP + " * shall not disclose such Confidential Information and shall use" );
    o.write( LINE_SEP + " * it only in accordance with the terms of the license agreement" );
    o.write( LINE_SEP + " * you entered into with Example Software." );
    o.write( LINE_SEP + " */" );
    o.write( LINE_SEP + LINE_SEP );
    }
    
  void printImportOn( Writer o, boolean classFile ) throws IOException
    {
    // classFile selects the class import set, otherwise the interface set is used; an empty set
    // writes nothing, not even the blank line. Hashtable key order is unspecified, so import order
    // can vary between runs.
    Hashtable h = classFile ? classImports : interfaceImports;
    if( h.isEmpty() ) return;
    o.write( LINE_SEP );
    Enumeration e = h.keys();
    while( e.hasMoreElements() )
      o.write( LINE_SEP + "import " + e.nextElement() + ";" );
    }

  void printInterfaceOn( Writer o, Xgen xgen ) throws IOException
    {
    printCopyrightHeaderOn( getJavaInterfaceName(), o );
    // The Xgen's expand-entities setting is passed as the unescaped flag, and methods are built
    // before the variables print their interface declarations.
    buildMethods( xgen.getExpandEntities() );

    o.write( "package " + packageName + ";" );
    StringWriter code = new StringWriter();
    code.write( LINE_SEP + LINE_SEP + "public interface " + getJavaInterfaceName() );
    boolean first = true;
    for( Enumeration e = interfaces.elements(); e.hasMoreElements(); )
      {
      // The first entry gets " extends " and later ones " ,", e.g. entries A and B give " extends
      // A ,B".
      code.write( ( first ? " extends " : " ," ) + e.nextElement() );
      first = false;
      }
    code.write( LINE_SEP + "  {" );

    // add info 
    GetDXMLInfoMethodDecl infoCode = new GetDXMLInfoMethodDecl( this );
    infoCode.printInterfaceOn( code );
    for( Enumeration e = orderedInstVars.elements(); e.hasMoreElements(); )
      {
      InstVarDecl instVar = ( InstVarDecl ) e.nextElement();
      instVar.printInterfaceOn( code );
      }

    printImportOn( o, false );
    o.write( code.toString() );
    o.write( LINE_SEP + "  }" );
    }

  void printInterfacesImplementedOn( Writer o ) throws IOException
    {
    o.write( " implements " + getJavaInterfaceName() );
    }
    
  /**
  *	The local members can reference their variables directly, regardless
  *	whether the field is public or not.
  */
  void printOn( Writer o, boolean unescaped ) throws IOException
    {
    printCopyrightHeaderOn( getJavaClassName(), o );
    o.write( "package " + packageName + ";" );

    // The body is buffered first so that imports added while rendering it are included by
    // printImportOn; writing the imports first would miss them.
    StringWriter bodyCode = new StringWriter();
    printBodyOn( bodyCode, unescaped );
    printImportOn( o, true );

    o.write( LINE_SEP + LINE_SEP + "public class " + getJavaClassName() );
    printClassExtendedOn( o );
    printInterfacesImplementedOn( o );

    o.write( LINE_SEP + "  {" );
    o.write( bodyCode.toString() );
    o.write( LINE_SEP + "  }" );
    }

  void setAlias( String alias )
    {
    this.alias = alias;
    }

  public void setAttributes( Hashtable a )
    {
    attributes = a;
    }

  void setConcreteClass( String concreteClass )
    {
    this.concreteClass = concreteClass;
    }

  void setSuperclass( String superclass )
    {
    this.superclass = superclass;
    }
  }
