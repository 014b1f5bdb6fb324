/*
 * Generates the Java source text for one accessor method tied to an instance variable of a
 * generated class. Each subclass supplies the prototype and body strings. printOn writes "public",
 * the prototype and the braced body. printInterfaceOn writes only the prototype followed by a
 * semicolon. Type names in the generated code come from the enclosing ClassDecl's
 * getImportedClass. Helper methods build expressions that wrap String arguments in StringWrapper
 * and that box or unbox primitive values.
 */
package com.objectspace.xml.xgen;

import com.objectspace.xml.IClassDeclaration;
import com.objectspace.xml.IIDRefBinding;
import com.objectspace.xml.core.StringWrapper;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base class for a method declaration which gets printed based on an instance
 * variable.
 */
abstract class MethodDecl {
    /**
     * Platform line separator, written before every emitted line so the generated source uses the
     * host's newline convention.
     */
    static final String LINE_SEP = System.getProperty("line.separator");

    /**
     * The instance variable whose accessor is being generated; its outer declaration must be a
     * ClassDecl, or getOuter throws ClassCastException.
     */
    InstVarDecl instVar;

    MethodDecl( InstVarDecl instVar ) {
        this.instVar = instVar;
    }

    /**
     * Returns the statements that go inside the braces, each starting with LINE_SEP and a
     * four-space indent; in the shown subclasses, mapped set to true means String values are
     * passed and compared as is instead of being wrapped in StringWrapper.
     */
    abstract String getBody( boolean mapped );

    abstract String getPrototype();

    /**
     * Each of these getters returns the text that the outer ClassDecl chooses to write for a given
     * type, so generated code always names types through that class's import handling.
     */
    String getClassDeclClass() {
        return getOuter().getImportedClass( ClassDecl.class );
    }

    String getEnumerationClass() {
        return getOuter().getImportedClass( Enumeration.class );
    }

    String getHashtableClass() {
        return getOuter().getImportedClass( Hashtable.class );
    }

    String getIIDRefBindingInterface() {
        return getOuter().getImportedClass( IIDRefBinding.class );
    }

    String getStringTokenizerClass() {
        return getOuter().getImportedClass( StringTokenizer.class );
    }

    String getIClassDeclClass() {
        return getOuter().getImportedClass( IClassDeclaration.class );
    }

    ClassDecl getOuter() {
        return (ClassDecl) instVar.getOuter();
    }

    /**
     * Only an unmapped String argument is wrapped: argName "arg0" yields "arg0 == null ? null :
     * new StringWrapper( arg0 )" (using the imported name), which keeps null as null; any other
     * type, or mapped mode, returns argName unchanged.
     */
    String getParamValue( String javaTypeName, String argName,
                          boolean mapped ) {
        if( mapped || !javaTypeName.equals("String") )
            return argName;

        return argName + " == null ? null : new " + getStringWrapperClass() + "( " + argName + " )";
    }

    /**
     * Builds an unboxing expression by casting expr to the wrapper of the variable's primitive
     * type, e.g. int and "x" give "((Integer) x).intValue()"; returns null for a type outside the
     * eight primitives, and getPrimitiveType must be non-null here or equals throws.
     */
    String getPrimitiveValue( String expr ) {
        String primitiveType = instVar.getPrimitiveType();

        if( primitiveType.equals("boolean") )
            return "((Boolean) " + expr + ").booleanValue()";

        if( primitiveType.equals("byte") )
            return "((Byte) " + expr + ").byteValue()";

        if( primitiveType.equals("short") )
            return "((Short) " + expr + ").shortValue()";

        if( primitiveType.equals("char") )
            return "((Character) " + expr + ").charValue()";

        if( primitiveType.equals("int") )
            return "((Integer) " + expr + ").intValue()";

        if( primitiveType.equals("float") )
            return "((Float) " + expr + ").floatValue()";

        if( primitiveType.equals("long") )
            return "((Long) " + expr + ").longValue()";

        if( primitiveType.equals("double") )
            return "((Double) " + expr + ").doubleValue()";

        return null;
    }

    /**
     * Counterpart of getPrimitiveValue that boxes expr with the matching wrapper constructor, e.g.
     * int and "x" give "new Integer( x )"; returns null for a non-primitive type.
     */
    String getPrimitiveWrapperValue( String expr ) {
        String primitiveType = instVar.getPrimitiveType();

        if( primitiveType.equals("boolean") )
            return "new Boolean( " + expr + " )";

        if( primitiveType.equals("byte") )
            return "new Byte( " + expr + " )";

        if( primitiveType.equals("short") )
            return "new Short( " + expr + " )";

        if( primitiveType.equals("char") )
            return "new Character( " + expr + " )";

        if( primitiveType.equals("int") )
            return "new Integer( " + expr + " )";

        if( primitiveType.equals("float") )
            return "new Float( " + expr + " )";

        if( primitiveType.equals("long") )
            return "new Long( " + expr + " )";

        if( primitiveType.equals("double") )
            return "new Double( " + expr + " )";

        return null;
    }

    String getStringWrapperClass() {
        return getOuter().getImportedClass( StringWrapper.class );
    }

    String getVectorClass() {
        return getOuter().getImportedClass( Vector.class );
    }

    void printBodyOn( Writer pw, boolean mapped ) throws IOException {
        pw.write( LINE_SEP + "    {" );
        pw.write( getBody( mapped ) );
        pw.write( LINE_SEP + "    }" );
    }

    void printInterfaceOn( Writer out ) throws IOException {
        out.write( LINE_SEP + "  public " );
        // The outer ClassDecl's class-only import flag is false only while the interface prototype
        // is produced and is set back to true afterward; printOn leaves the flag alone.
        getOuter().setClassOnlyImport( false );
        out.write( getPrototype() );
        getOuter().setClassOnlyImport( true );
        out.write( ";" );
    }

    /**
     * Writes a blank separator line, then "  public " and the prototype, then the body inside
     * braces indented by four spaces.
     */
    void printOn( Writer pw, boolean mapped ) throws IOException {
        // For code formatting only
        pw.write( LINE_SEP + "  " );
        pw.write( LINE_SEP + "  public " );
        pw.write( getPrototype() );
        printBodyOn( pw, mapped );
    }
}
