/*
 * Tests how JDataStoreInfo reports licence state and builds its class path list, using temporary
 * folders put on java.class.path. After each test, the class path is put back and the licence
 * state is read again, so later tests start from the JVM's own setting.
 */
package com.borland.datastore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JDataStoreInfoTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Captured when the test instance is built, before any test changes the property, so
   * restoreClassPath can put back the JVM's value.
   */
  private final String classPath = System.getProperty("java.class.path");

  @After
  public void restoreClassPath() throws Exception {
    System.setProperty("java.class.path", classPath);
    init();
  }

  /** Reads the licence store again; a missing licence file is ignored, as the class does. */
  private static void init() throws Exception {
    try {
      JDataStoreInfo.init();
    } catch (FileNotFoundException e) {
      // no licence file
    }
  }

  private static void assertNotLicensed() {
    assertFalse(JDataStoreInfo.isLicensed(false));
    assertEquals("101", JDataStoreInfo.getLicenseDescription());
    assertEquals(0, JDataStoreInfo.getMaxConnections());
    assertFalse(JDataStoreInfo.isTrial());
    assertEquals("", JDataStoreInfo.getSerialNumber());
  }

  @Test
  public void reportsNotLicensedWithOrWithoutLicenceFile() throws Exception {
    File empty = folder.newFolder("empty");
    System.setProperty("java.class.path", empty.getPath());
    init();
    assertNotLicensed();

    File dir = folder.newFolder("licensed");
    FileWriter w = new FileWriter(new File(dir, JDataStoreInfo.licenseFileName));
    // Tests the case where a licence file with only name and company still leaves everything
    // unlicensed, with an empty licensed company.
    w.write("Name=Some User\nCompany=Some Company\n");
    w.close();
    System.setProperty("java.class.path", dir.getPath());
    init();
    assertNotLicensed();
    assertEquals("", JDataStoreInfo.getLicensedCompany());
  }

  @Test
  public void classPathElementsEndWithUserHomeEntry() {
    String sep = File.pathSeparator;
    // Doubled and trailing separators are expected to yield no empty entries, and the user-home
    // .jdatastore4 folder is expected last.
    System.setProperty("java.class.path", "a.jar" + sep + sep + "lib" + sep);
    String home = System.getProperty("user.home") + File.separator + ".jdatastore4";
    assertArrayEquals(new String[] {"a.jar", "lib", home}, JDataStoreInfo.getClassPathElements());
  }
}
