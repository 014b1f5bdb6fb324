/*
 * Contract for describing one class: its class name, an optional alias, superclass and concrete
 * subclass, an ordered list of interface names and an ordered list of element declarations. Both
 * lists support append, insert, indexed read, enumeration, removal by value, by index or all at
 * once, and replacement from a Vector or an array.
 */
package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Its own supertypes do not include Serializable, although the element declarations it holds are
 * serializable.
 */
public interface IObjectModelElement extends com.objectspace.xml.IDXMLInterface
{
    public IClassDeclaration getDXMLInfo( );

    public String getClassName();
    /**
     * The class name has no remove method, unlike the alias, superclass and concrete subclass.
     */
    public void setClassName( String className );

    public String getAlias();
    public void setAlias( String alias );
    public void removeAlias( );

    public String getSuperclass();
    public void setSuperclass( String superclass );
    public void removeSuperclass( );

    public String getConcreteSubclass();
    public void setConcreteSubclass( String subclass );
    public void removeConcreteSubclass( );

    /**
     * Interfaces are plain name strings, not declaration objects.
     */
    public void addInterface( String iface );
    public int getInterfaceCount( );
    public void setInterfaces( Vector interfaces );
    public String[] getInterfaces( );
    public void setInterfaces( String[] interfaces );
    public Enumeration getInterfaceElements( );
    public String getInterfaceAt( int index );
    public void insertInterfaceAt( String iface, int index );
    public boolean removeInterface( String iface );
    public void removeInterfaceAt( int index );
    public void removeAllInterfaces( );

    public void addElementDecl( IElementDecl decl );
    public int getElementDeclCount( );
    public void setElementDecls( Vector decls );
    public IElementDecl[] getElementDecls( );
    public void setElementDecls( IElementDecl[] decls );
    public Enumeration getElementDeclElements( );
    public IElementDecl getElementDeclAt( int index );
    public void insertElementDeclAt( IElementDecl decl, int index );
    public boolean removeElementDecl( IElementDecl decl );
    public void removeElementDeclAt( int index );
    public void removeAllElementDecls( );

}
