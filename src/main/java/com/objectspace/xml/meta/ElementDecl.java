/*
 * Describes one named element declaration with a name, an optional type node, an optional comment
 * and an optional user description. Each is kept in a public field behind get and set methods, and
 * all but the name also have a remove method.
 */
package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;

public class ElementDecl implements IElementDecl
{
    static final long serialVersionUID = 2605556814663248750L;
    public ElementDecl( ) { }
    /**
     * Each call looks the declaration up again by class name, and this class caches nothing.
     */
    public static IClassDeclaration getStaticDXMLInfo( ) { return com.objectspace.xml.xgen.ClassDecl.find( "com.objectspace.xml.meta.ElementDecl" ); }
    public IClassDeclaration getDXMLInfo( ) { return getStaticDXMLInfo( ); }

    /**
     * The name has no remove method, but the setter or the public field can still set it to null.
     */
    public String _Name;
    public String getName(){ return _Name; }
    public void setName( String name ){ _Name = name; }

    public IType _Type;
    public IType getType(){ return _Type; }
    public void setType( IType type ){ _Type = type; }
    public void removeType( ){ _Type = null; }

    public String _Comment;
    public String getComment(){ return _Comment; }
    public void setComment( String comment ){ _Comment = comment; }
    public void removeComment( ){ _Comment = null; }

    public IUserDesc _UserDesc;
    public IUserDesc getUserDesc(){ return _UserDesc; }
    public void setUserDesc( IUserDesc userDesc ){ _UserDesc = userDesc; }
    public void removeUserDesc( ){ _UserDesc = null; }

}
