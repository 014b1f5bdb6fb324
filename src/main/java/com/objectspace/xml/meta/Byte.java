/*
 * Metadata node for a byte type that carries one optional numeric-constraints object and finds its
 * class declaration by its fully qualified name.
 */
package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;

/**
 * Inside this package the simple name Byte means this class, not java.lang.Byte.
 */
public class Byte implements IByte
{
    static final long serialVersionUID = -469234548728000000L;
    public Byte( ) { }
    public static IClassDeclaration getStaticDXMLInfo( ) { return com.objectspace.xml.xgen.ClassDecl.find( "com.objectspace.xml.meta.Byte" ); }
    public IClassDeclaration getDXMLInfo( ) { return getStaticDXMLInfo( ); }

    public INumericConstraints _NumericConstraints;
    public INumericConstraints getNumericConstraints(){ return _NumericConstraints; }
    public void setNumericConstraints( INumericConstraints constraints ){ _NumericConstraints = constraints; }
    public void removeNumericConstraints( ){ _NumericConstraints = null; }

}
