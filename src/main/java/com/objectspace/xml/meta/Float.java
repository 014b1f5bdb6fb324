/*
 * Metadata node for a float type that holds one optional numeric-constraints object and looks up
 * its class declaration by qualified name on every call.
 */
package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;

/**
 * Inside this package the simple name Float means this class, not java.lang.Float.
 */
public class Float implements IFloat
{
    static final long serialVersionUID = 6902845868330596414L;
    public Float( ) { }
    public static IClassDeclaration getStaticDXMLInfo( ) { return com.objectspace.xml.xgen.ClassDecl.find( "com.objectspace.xml.meta.Float" ); }
    public IClassDeclaration getDXMLInfo( ) { return getStaticDXMLInfo( ); }

    public INumericConstraints _NumericConstraints;
    public INumericConstraints getNumericConstraints(){ return _NumericConstraints; }
    public void setNumericConstraints( INumericConstraints constraints ){ _NumericConstraints = constraints; }
    public void removeNumericConstraints( ){ _NumericConstraints = null; }

}
