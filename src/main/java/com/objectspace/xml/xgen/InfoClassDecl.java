package com.objectspace.xml.xgen;

import com.objectspace.xml.lib.CompDecomp;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;

/**
 * Generates the DocumentTypeInfo class in the output package. It carries the generator state as a
 * deflated string.
 */
public class InfoClassDecl
  extends ClassDecl
{
  static final String DOCUMENT_TYPE_INFO_CLASS_NAME = "DocumentTypeInfo";

  /**
   *  Java instance variable name of the initialized document information
   * object.
   */
  static final String XGEN_INST_VAR_NAME = "xgen";

  static final String INFO_INST_VAR_NAME = "info";

  Xgen xgen;

  InfoClassDecl( String packageName, Xgen xgen )
  {
    super( DOCUMENT_TYPE_INFO_CLASS_NAME, null, packageName );

    this.xgen = xgen;
  }

  /**
   * Returns the cached xgen field when it is set. Otherwise it inflates the info string and caches
   * the result in that field. A missing class throws XgenOutputNotFoundException. A missing field,
   * an access failure or an inflation failure returns null.
   */
  public static Xgen getXgen( String packageName )
  {
    Xgen xgen = null;

    try
      {
      // Build the class name.
      String className = packageName + "." + DOCUMENT_TYPE_INFO_CLASS_NAME;

      // Find the class.
      Class documentTypeInfoClass = Class.forName( className );

      // Find the xgen instVar.
      Field field = documentTypeInfoClass.getField( XGEN_INST_VAR_NAME );

      // Get the value.
      Object value = field.get( null );

      // If value is null, re-inflate the serialized Xgen object.
      if( value != null )
        {
        xgen = (Xgen) value;
        }
      else
        {
        // Get the deflated Xgen object.
        Field serializedField = documentTypeInfoClass.getField( INFO_INST_VAR_NAME );
        StringBuffer sb = (StringBuffer) serializedField.get( null );
        Xgen newXgen = (Xgen) CompDecomp.toInflatedObject( sb.toString(), true );

        // Set the xgen field.
        field.set( null, newXgen );
        xgen = newXgen;
        }
      }
    catch( ClassNotFoundException e )
      {
      throw new XgenOutputNotFoundException( e );
      }
    catch( NoSuchFieldException e )
      {
      }
    catch( IllegalAccessException e )
      {
      }
    catch( IOException e )
      {
      }

    return xgen;
  }

  void printBodyOn( Writer w, boolean structuredOutput )
    throws IOException
  {
    // The xgen field starts null and is filled in on demand by getXgen. The info field is final
    // and is filled in by the static initializer.
    w.write( LINE_SEP
      + "  public static "
      + Xgen.class.getName()
      + " "
      + XGEN_INST_VAR_NAME
      + ";" );
    w.write( LINE_SEP
      + LINE_SEP
      + "  public static final StringBuffer "
      + INFO_INST_VAR_NAME
      + ";" );
    w.write( LINE_SEP
      + LINE_SEP
      + "  static" );
    w.write( LINE_SEP
      + "    {" );

    w.write( LINE_SEP
      + "    "
      + INFO_INST_VAR_NAME
      + " = new StringBuffer();" );

    // Must run inside the static block, after info is created, because the emitted code appends to
    // it.
    printSerializedObjectOn( w );

    w.write( LINE_SEP
      + "    }" );
  }

  void printInterfacesImplementedOn( Writer w )
    throws IOException
  {
  }

  void printSerializedObjectOn( Writer w )
    throws IOException
  {
    // Get the serialized form.
    String s = CompDecomp.toDeflatedString( xgen, true );
    int len = s.length();

    // Let's see if we can be clever with the string buffer size.
    StringBuffer sb = new StringBuffer( len );

    sb.append( LINE_SEP
      + "    "
      + INFO_INST_VAR_NAME
      + ".append( \"" );

    // Split the serialized string into append calls every 128 characters.
    for( int i = 0; i < len; i++ )
      {
      sb.append( s.charAt( i ) );

      // A split follows indexes 128, 256 and so on. For a 300-character string the chunks hold
      // 129, 128 and 43 characters. No split follows the last character, so no empty append is
      // emitted.
      if( i != 0 && i < len - 1 && i % 128 == 0 )
        {
        sb.append( "\" );"
          + LINE_SEP
          + "    "
          + INFO_INST_VAR_NAME
          + ".append( \"" );
        }
      }

    sb.append( "\" );" );

    w.write( sb.toString() );
  }
}
