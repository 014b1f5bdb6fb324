/*
 * Creates each metadata node through a static method that returns a new concrete instance typed as
 * its interface, so callers can hold only the interface types. Every call builds a fresh object,
 * and no instance is shared between calls.
 */
package com.objectspace.xml.meta;

public class Factory
{
    /**
     * Long, Byte, Double, Float and Short here are this package's classes, which shadow the
     * java.lang types of the same names.
     */
    public static ILong newLong( ) { return new Long( ); }
    public static IInt newInt( ) { return new Int( ); }
    public static IMetaInfo newMetaInfo( ) { return new MetaInfo( ); }
    public static IChar newChar( ) { return new Char( ); }
    public static IElementDecl newElementDecl( ) { return new ElementDecl( ); }
    public static IStringObject newStringObject( ) { return new StringObject( ); }
    public static IByte newByte( ) { return new Byte( ); }
    public static IDouble newDouble( ) { return new Double( ); }
    public static IType newType( ) { return new Type( ); }
    public static IFloat newFloat( ) { return new Float( ); }
    public static IObjectModelElement newObjectModelElement( ) { return new ObjectModelElement( ); }
    public static IShort newShort( ) { return new Short( ); }
    public static INumericConstraints newNumericConstraints( ) { return new NumericConstraints( ); }
    public static IUserDesc newUserDesc( ) { return new UserDesc( ); }
}
