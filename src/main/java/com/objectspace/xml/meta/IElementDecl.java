/*
 * Contract for a serializable element declaration that has a required-looking name with no remove
 * method, plus an optional type, comment and user description, each with get, set and remove.
 */
package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;

public interface IElementDecl extends java.io.Serializable, com.objectspace.xml.IDXMLInterface
{
    public IClassDeclaration getDXMLInfo( );

    public String getName();
    public void setName( String name );

    public IType getType();
    public void setType( IType type );
    public void removeType( );

    public String getComment();
    public void setComment( String comment );
    public void removeComment( );

    public IUserDesc getUserDesc();
    public void setUserDesc( IUserDesc userDesc );
    public void removeUserDesc( );

}
