/*
 * Holds one DTD attribute declaration: its name, a declared-value kind code, a default-value kind
 * code, a value and, for enumerated kinds, the token list. Package code fills it through the
 * setters, and the public predicates compare the stored codes against the constants below.
 */
package com.objectspace.xml.xgen;

import com.objectspace.xml.IAttributeDeclaration;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/** Declaration of an attribute of an element in a DTD. */
public class AttributeDecl  implements Serializable, IAttributeDeclaration
  {
  static final long serialVersionUID = -5145044329012610576L;
   //
   // Data
   //
  static final int CDATA=1;
  static final int ID=2;
  static final int IDREF=3;
  static final int IDREFS=4;
  static final int ENTITY=5;
  static final int ENTITIES=6;
  static final int NMTOKEN=7;
  static final int NMTOKENS=8;
  static final int NOTATION=9;
  static final int NAME_TOKEN_GROUP=10;

   // defaultValueType values

  static final int FIXED=1;
  static final int REQUIRED=2;
  static final int IMPLIED=3;
  static final int NOFIXED=-1;
  static final int UNKNOWN=0;

  String name;
  /**
   * Starts at 0, which matches none of the kind codes, so every declared-value predicate is false
   * until setDeclaredValueType runs.
   */
  int declaredValueType=0;
  String value;
  Vector tokens;
  /**
   * Starts at NOFIXED, which is distinct from UNKNOWN (0), so isFixed and isRequired are both
   * false for a fresh declaration.
   */
  int defaultValueType=NOFIXED;
  
  
  public Enumeration elements()
    {
    // Returns null rather than an empty enumeration when no tokens were set, so callers must test
    // for null before iterating.
    if( tokens == null ) return null;
    return tokens.elements();
    }

  /**
   * Returns the name of this attribute
   * @return      The name of this attribute
   */
  public String getName()
    {
    return name;
    }
    
  /**
   * Returns the value of this attribute
   * @return      The value of this attribute
   */
  public String getValue()
    {
    return value;
    }
    
  public boolean isID()
    {
    return declaredValueType == ID;
    }
    
  public boolean isIDREF()
    {
    return declaredValueType == IDREF;
    }
    
  public boolean isIDREFS()
    {
    return declaredValueType == IDREFS;
    }
    
  public boolean isEnumerated()
    {
    return declaredValueType == NAME_TOKEN_GROUP;
    }
    
  public boolean isFixed()
    {
    return defaultValueType == FIXED;
    }

  public boolean isRequired()
    {
    return defaultValueType == REQUIRED;
    }

  void setDeclaredValueType( int declaredValueType )
    {
    this.declaredValueType = declaredValueType;
    }
    
  void setDefaultValueType( int defaultValueType )
    {
    this.defaultValueType = defaultValueType;
    }
  

  void setName( String name )
    {
    this.name = name;
    }
    
  void setTokens( Vector tokens )
    {
    this.tokens = tokens;
    }
    
  void setValue( String value )
    {
    this.value = value;
    }

  }
