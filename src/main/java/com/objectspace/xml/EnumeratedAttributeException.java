/*
 * An unchecked exception that passes its message to RuntimeException.
 */
package com.objectspace.xml;

public class EnumeratedAttributeException
  extends RuntimeException {

  public EnumeratedAttributeException(String message) {
    super(message);
  }
}
