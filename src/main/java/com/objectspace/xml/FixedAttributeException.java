/*
 * An unchecked exception that passes its message to RuntimeException.
 */
package com.objectspace.xml;

public class FixedAttributeException
  extends RuntimeException {

  public FixedAttributeException(String message) {
    super(message);
  }
}
