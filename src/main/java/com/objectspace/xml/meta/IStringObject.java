/*
 * Contract for a string-type node with an optional maximum length and default, both kept as
 * strings, and an ordered list of allowed values that offers the same list operations as the
 * numeric constraints. It holds these limits itself, not through a separate constraints object as
 * the numeric type nodes do.
 */
package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;

import java.util.Enumeration;
import java.util.Vector;

public interface IStringObject extends java.io.Serializable, com.objectspace.xml.IDXMLInterface
{
    public IClassDeclaration getDXMLInfo( );

    public String getMaxLength();
    public void setMaxLength( String value );
    public void removeMaxLength( );

    public String getDefault();
    public void setDefault( String value );
    public void removeDefault( );

    public void addValidValue( String value );
    public int getValidValueCount( );
    public void setValidValues( Vector values );
    public String[] getValidValues( );
    public void setValidValues( String[] values );
    public Enumeration getValidValueElements( );
    public String getValidValueAt( int index );
    public void insertValidValueAt( String value, int index );
    public void setValidValueAt( String value, int index );
    public boolean removeValidValue( String value );
    public void removeValidValueAt( int index );
    public void removeAllValidValues( );

}
