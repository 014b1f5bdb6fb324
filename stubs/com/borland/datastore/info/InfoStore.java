/*
 * Stand-in for the licence key store of the product's info package, which no registry serves.
 * It reads the licence file it is given, but holds no keys: getKeys always returns none, so
 * every licence check reports "not licensed".
 */
package com.borland.datastore.info;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class InfoStore {

  private File file;
  private Properties values = new Properties();

  public void setFile(File file) {
    this.file = file;
  }

  /**
   * Reads the name=value lines of the licence file; a missing file throws FileNotFoundException.
   */
  public void read() throws IOException {
    InputStream in = new FileInputStream(file);
    try {
      values.load(in);
    } finally {
      in.close();
    }
  }

  public String getValue(String name) {
    return values.getProperty(name);
  }

  public Key[] getKeys(int productId) {
    return new Key[0];
  }
}
