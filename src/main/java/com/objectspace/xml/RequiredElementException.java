package com.objectspace.xml;

/**
 * 
 * This exception is thrown when an XML object representation requires
 * an element but none exists within the given instance. 
 */
public class RequiredElementException extends RuntimeException {
/**
 * Constructs a new <code>RequiredElementException</code> with the
 * specified detail message.
 * @param s java.lang.String
 */
public RequiredElementException(String s) {
	// The message is the missing element's tag name.
	super(s);
}
}
