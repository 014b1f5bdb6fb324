/*
 * Contract for the limits on a numeric type. It holds a default, inclusive and exclusive minimum
 * and maximum, a maximum length and a precision, and each of these has get, set and remove. It
 * also holds an ordered list of allowed values with append, insert, replace-at, indexed,
 * enumerated and bulk access.
 */
package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Extends Serializable but not IDXMLInterface, yet it still declares getDXMLInfo itself.
 */
public interface INumericConstraints extends java.io.Serializable
{
    public IClassDeclaration getDXMLInfo( );

    /**
     * Every bound is kept as a String, so turning it into a number is left to the code that reads
     * it.
     */
    public String getDefault();
    public void setDefault( String value );
    public void removeDefault( );

    public String getMinInclusive();
    public void setMinInclusive( String value );
    public void removeMinInclusive( );

    public String getMaxInclusive();
    public void setMaxInclusive( String value );
    public void removeMaxInclusive( );

    public String getMinExclusive();
    public void setMinExclusive( String value );
    public void removeMinExclusive( );

    public String getMaxExclusive();
    public void setMaxExclusive( String value );
    public void removeMaxExclusive( );

    public String getMaxLength();
    public void setMaxLength( String value );
    public void removeMaxLength( );

    public String getPrecision();
    public void setPrecision( String value );
    public void removePrecision( );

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
