/*
 * Contract for an ordered list of object-model elements. Elements can be appended, inserted at an
 * index, read by index or enumeration, removed by value, by index or all at once, and replaced
 * wholesale from either a Vector or an array.
 */
package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Unlike the type-node interfaces, this interface does not name java.io.Serializable among its own
 * supertypes.
 */
public interface IMetaInfo extends com.objectspace.xml.IDXMLInterface
{
    public IClassDeclaration getDXMLInfo( );

    public void addObjectModelElement( IObjectModelElement element );
    public int getObjectModelElementCount( );
    public void setObjectModelElements( Vector elements );
    public IObjectModelElement[] getObjectModelElements( );
    public void setObjectModelElements( IObjectModelElement[] elements );
    public Enumeration getObjectModelElementElements( );
    public IObjectModelElement getObjectModelElementAt( int index );
    public void insertObjectModelElementAt( IObjectModelElement element, int index );
    public boolean removeObjectModelElement( IObjectModelElement element );
    public void removeObjectModelElementAt( int index );
    public void removeAllObjectModelElements( );

}
