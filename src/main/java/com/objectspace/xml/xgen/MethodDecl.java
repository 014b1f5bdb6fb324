package com.objectspace.xml.xgen;

import java.io.IOException;
import java.io.Writer;

/**
 * Base class for a method declaration which gets printed based on an instance
 * variable.
 */
abstract class MethodDecl {
    /**
     * This is the host line separator, so the generated source uses the platform's line endings.
     */
    static final String LINE_SEP = (String) System.getProperties()
        .get("line.separator");

    InstVarDecl instVar;

    /**
     * These Class objects are cached across all instances. Each getter below loads its class on
     * first use and reuses it after that.
     */
    static Class classDeclType;
    static Class enumerationType;
    static Class hashtableType;
    static Class iidRefBindingType;
    static Class stringTokenizerType;
    static Class iClassDeclarationType;
    static Class stringWrapperType;
    static Class vectorType;

    MethodDecl( InstVarDecl instVar ) {
        this.instVar = instVar;
    }

    abstract String getBody( boolean mapped );

    abstract String getPrototype();

    String getClassDeclClass() {
        return getOuter().getImportedClass(
                   classDeclType != null ? classDeclType :
                   (classDeclType = loadClass(
                                        "com.objectspace.xml.xgen.ClassDecl")));
    }

    String getEnumerationClass() {
        return getOuter().getImportedClass(
                   enumerationType != null ? enumerationType :
                   (enumerationType = loadClass("java.util.Enumeration")));
    }

    String getHashtableClass() {
        return getOuter().getImportedClass(
                   hashtableType != null ? hashtableType :
                   (hashtableType = loadClass("java.util.Hashtable")));
    }

    String getIIDRefBindingInterface() {
        return getOuter().getImportedClass(
                   iidRefBindingType != null ? iidRefBindingType :
                   (iidRefBindingType = loadClass(
                                            "com.objectspace.xml.IIDRefBinding")));
    }

    String getStringTokenizerClass() {
        return getOuter().getImportedClass(
                   stringTokenizerType != null ? stringTokenizerType :
                   (stringTokenizerType = loadClass(
                                              "java.util.StringTokenizer")));
    }

    String getIClassDeclClass() {
        return getOuter().getImportedClass(
                   iClassDeclarationType != null ? iClassDeclarationType :
                   (iClassDeclarationType = loadClass(
                                                "com.objectspace.xml.IClassDeclaration")));
    }

    /**
     * Assumes the instance variable's outer declaration is a ClassDecl; anything else throws
     * ClassCastException.
     */
    ClassDecl getOuter() {
        return (ClassDecl) instVar.getOuter();
    }

    /**
     * Unmapped String values are stored wrapped, and null stays null. For "arg0" the result is
     * "arg0 == null ? null : new StringWrapper( arg0 )", using the wrapper's name as getOuter()
     * imports it. Other types, and all mapped code, pass through unchanged.
     */
    String getParamValue( String javaTypeName, String argName,
                          boolean mapped ) {
        if( mapped || !javaTypeName.equals("String") )
            return argName;

        return argName + " == null ? null : new " + getStringWrapperClass() + "( " + argName + " )";
    }

    /**
     * Unboxes expr to the instance variable's primitive type; for example, int and "x" give
     * "((Integer) x).intValue()". Returns null for a non-primitive name, and the primitive type
     * must not be null.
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
     * Boxes expr; for example, int and "x" give "new Integer( x )". Returns null for a
     * non-primitive name, and the type must not be null.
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
        return getOuter().getImportedClass(
                   stringWrapperType != null ? stringWrapperType :
                   (stringWrapperType = loadClass(
                                            "com.objectspace.xml.core.StringWrapper")));
    }

    String getVectorClass() {
        return getOuter().getImportedClass(
                   vectorType != null ? vectorType :
                   (vectorType = loadClass("java.util.Vector")));
    }

    /**
     * The body goes between four-space-indented braces. Because each body line starts with
     * LINE_SEP, the closing brace lands on its own line.
     */
    void printBodyOn( Writer pw, boolean mapped ) throws IOException {
        pw.write( LINE_SEP + "    {" );
        pw.write( getBody( mapped ) );
        pw.write( LINE_SEP + "    }" );
    }

    /**
     * Class-only imports are off only while the prototype is written, then left on. If
     * getPrototype throws, they stay off.
     */
    void printInterfaceOn( Writer out ) throws IOException {
        out.write( LINE_SEP + "  public " );
        getOuter().setClassOnlyImport( false );
        out.write( getPrototype() );
        getOuter().setClassOnlyImport( true );
        out.write( ";" );
    }

    void printOn( Writer pw, boolean mapped ) throws IOException {
        // For code formatting only
        pw.write( LINE_SEP + "  " );
        pw.write( LINE_SEP + "  public " );
        pw.write( getPrototype() );
        printBodyOn( pw, mapped );
    }

    /**
     * Turns the checked exception into an Error so the getters need no throws clause; a missing
     * class stops generation.
     */
    static Class loadClass( String className ) {
        try {
            return Class.forName( className );
        }
        catch( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
