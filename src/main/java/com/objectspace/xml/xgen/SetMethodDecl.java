/*
 * Builds the Java source text of a generated setter for one instance variable. getPrototype gives
 * the signature and getBody the statements, with each line prefixed by LINE_SEP and indented to
 * sit inside the generated method.
 */
package com.objectspace.xml.xgen;

class SetMethodDecl extends MethodDecl
  {
  SetMethodDecl( InstVarDecl var )
    {
    super( var );
    }
  
  /**
   * Emits three parts in order: an early return for a null collection argument, resets of the
   * other members of the variable's union, and then the assignment. useCloneForArray chooses
   * between cloning the incoming collection and rebuilding it element by element.
   */
  String getBody( boolean useCloneForArray )
    {
    StringBuffer buf = new StringBuffer( 50 );
    InstVarDecl[] union = (InstVarDecl[]) instVar.getUnion();
    
    if( instVar.isCollection() )
      {
      // For a collection, a null argument clears the field and returns before the union resets
      // run.
      buf.append( LINE_SEP + "    if( arg0 == null )" );
      buf.append( LINE_SEP + "      {" );
      buf.append( LINE_SEP + "      " + instVar.getJavaInstVarName() + " = null;" );
      buf.append( LINE_SEP + "      return;" );
      buf.append( LINE_SEP + "      }" );
      buf.append( LINE_SEP );      
      }
      
    if( union != null )
      {
      for( int i=0; i<union.length; i++ )
        {
        if( union[i] == instVar )
          continue;
          
        InstVarDecl var = union[i];
        String type = var.getPrimitiveType();
        String dval = var.getDefaultValue();

        // Primitive union members get a literal instead of getDefaultValue's result: false for
        // boolean and 0 for any other primitive.
        if( type != null )
          dval = ( type.equals( "boolean" ) ) ? "false" : "0";

        buf.append( LINE_SEP + "    " + var.getJavaInstVarName() + " = " + dval + ";" );
        }

      buf.append( LINE_SEP );
      }
    
    if( instVar.isCollection() && !useCloneForArray )
      {
      buf.append( LINE_SEP + "    " + instVar.getJavaInstVarName() + " = new " + getVectorClass() + "();" );
      buf.append( LINE_SEP );
      buf.append( LINE_SEP + "    for( " + getEnumerationClass() + " e = arg0.elements(); e.hasMoreElements(); )" );
      buf.append( LINE_SEP + "      {" );
      // The generated loop casts every element to String and converts it through getParamValue
      // with the embedded type, so the new vector holds converted values.
      buf.append( LINE_SEP + "      String string = (String) e.nextElement();" );
      buf.append( LINE_SEP + "      " + instVar.getJavaInstVarName() + ".addElement( " + getParamValue( instVar.getJavaEmbeddedType(), "string", useCloneForArray ) + " );" );
      buf.append( LINE_SEP + "      }" );
      }
    else
      {
      String arg = ( instVar.isCollection() ) ? "(" + getVectorClass() + ") arg0.clone()" : "arg0";     

      buf.append( LINE_SEP + "    " + instVar.getJavaInstVarName() + " = " + getParamValue( instVar.getJavaType(), arg, useCloneForArray ) + ";" );
      }

    return buf.toString();
    }
    
  String getPrototype()
    {
    // Collections get a plural suffix, so a variable whose Java and index name is Item yields void
    // setItems( type arg0 ).
    String pluralSuffix = ( instVar.isCollection() ) ? "s" : "";    
    
    return "void set" + instVar.getJavaAndIndexName() + pluralSuffix + "( " + instVar.getJavaType() + " arg0 )";
    }    
  }
