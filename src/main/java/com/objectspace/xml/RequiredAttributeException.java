package com.objectspace.xml;

/**
 * 
 * This exception is thrown when a required attribute has no value
 * while an object model is written out as XML.
 */
public class RequiredAttributeException extends RuntimeException {
	/**
	 * Constructs a new <code>RequiredAttributeException</code> with the specified
	 * detail message.
	 * @param s java.lang.String
	 */
	public RequiredAttributeException(String s) {
		// The message is the attribute's name.
		super(s);
	}
}
