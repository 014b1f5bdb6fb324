/*
 * Five markup characters written as decimal numeric character references, for use where the
 * characters themselves cannot appear.
 */
package com.objectspace.xml.meta;

public interface IEntities {
  public static final String  lt = "&#60;";
  public static final String  gt = "&#62;";
  public static final String  amp = "&#38;";
  public static final String  apos = "&#39;";
  public static final String  quot = "&#34;";
}
