/*
 * Generates a get<Attr>Reference method that resolves an ID-reference attribute into referenced
 * objects through the IIDRefBinding passed as xml. getBody picks the shape from the attribute:
 * IDREF yields a single Object, and anything else is treated as IDREFS and yields a vector.
 */
package com.objectspace.xml.xgen;

class GetIDREFMethodDecl
  extends MethodDecl
{
  AttributeDecl idRef;

  GetIDREFMethodDecl( InstVarDecl instVar, AttributeDecl idRef )
  {
    super( instVar );

    this.idRef = idRef;
  }

  String getBody( boolean isRecursive )
  {
    if( idRef.isIDREF() )
      return getIDREFBody( isRecursive );
    else
      return getIDREFSBody( isRecursive );
  }

  /**
   * The emitted code reads the raw attribute value as the lookup key. A missing attribute returns
   * null without calling getIdRef.
   */
  String getIDREFBody( boolean isRecursive )
  {
    StringBuffer sb = new StringBuffer();

    sb.append( LINE_SEP + "    String key = (String) _" + Xgen.ATTR_INST_VAR_NAME + ".get( \"" + idRef.getName() + "\" );" );
    sb.append( LINE_SEP + "    return key == null ? null : xml.getIdRef( key );" );

    return sb.toString();
  }

  /**
   * The emitted code tokenizes the attribute string and adds xml.getIdRef of each token to the
   * vector. A missing attribute returns an empty vector, never null.
   */
  String getIDREFSBody( boolean isRecursive )
  {
    StringBuffer sb = new StringBuffer();

    sb.append( LINE_SEP + "    " + getVectorClass() + " v = new " + getVectorClass() + "();" );
    sb.append( LINE_SEP + "    String keys = (String) _" + Xgen.ATTR_INST_VAR_NAME + ".get( \"" + idRef.getName() + "\" );" );
    sb.append( LINE_SEP );
    sb.append( LINE_SEP + "    if( keys != null )" );
    sb.append( LINE_SEP + "      {" );
    sb.append( LINE_SEP + "      for( " + getEnumerationClass() + " e = new " + getStringTokenizerClass() + "( keys ); e.hasMoreElements(); )" );
    sb.append( LINE_SEP + "        v.addElement( xml.getIdRef( (String) e.nextElement() ) );" );
    sb.append( LINE_SEP + "      }" );
    sb.append( LINE_SEP );
    sb.append( LINE_SEP + "    return v;" );

    return sb.toString();
  }

  String getPrototype()
  {
    // The declared return type follows the same isIDREF test as getBody, so the prototype and body
    // stay consistent.
    String type = idRef.isIDREF() ? "Object" : getVectorClass();
    String attributeName = ClassDecl.getJavaIdentifier( idRef.getName() );

    return type
      + " get"
      + attributeName
      + "Reference( "
      + getIIDRefBindingInterface()
      + " xml )";
  }
}
