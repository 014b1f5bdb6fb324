/*
 * Contract for a serializable short-type node whose single numeric-constraints object can be read,
 * replaced or cleared.
 */
package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;

public interface IShort extends java.io.Serializable, com.objectspace.xml.IDXMLInterface
{
    public IClassDeclaration getDXMLInfo( );

    public INumericConstraints getNumericConstraints();
    public void setNumericConstraints( INumericConstraints constraints );
    public void removeNumericConstraints( );

}
