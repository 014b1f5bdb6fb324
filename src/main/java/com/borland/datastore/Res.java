package com.borland.datastore;

/**
 * The messages of this package, fetched by number. Their text is not held here: each message
 * reads as its number, followed by the arguments given to format.
 */
public class Res {

  public static final Res bundle = new Res();

  /**
   * The text is the number itself: getString(12) gives "12".
   */
  public String getString(int message) {
    return String.valueOf(message);
  }

  /**
   * Each argument follows after one blank: format(12, "a", 3) gives "12 a 3".
   */
  public String format(int message, Object... args) {
    StringBuffer text = new StringBuffer(getString(message));
    for (int i = 0; i < args.length; i++) {
      text.append(' ').append(args[i]);
    }
    return text.toString();
  }
}
