/*
 * An unchecked exception that passes its message to RuntimeException.
 */
package com.objectspace.xml;

public class EmptyOneOrMoreException
  extends RuntimeException {

  public EmptyOneOrMoreException(String message) {
    super(message);
  }
}
