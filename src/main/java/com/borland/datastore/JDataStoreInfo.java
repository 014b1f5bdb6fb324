package com.borland.datastore;

import com.borland.datastore.info.InfoDescriber;
import com.borland.datastore.info.InfoDescriberRegistry;
import com.borland.datastore.info.InfoStore;
import com.borland.datastore.info.Key;
import com.borland.datastore.info.LicenseManagerUI;

import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * This class is used to report on the licensing details of JDataStore.
 */
public class JDataStoreInfo {

  // The license file used for PC licensing.
  public static String licenseFileName = "jdatastore.license";

  // The InfoStore used to hold all PC-based licenses.
  private static InfoStore infoStore;

  // The current license key.
  private static Key licenseKey;

  // The product name.
  private final static String title = Res.bundle.getString(94);

  // Marker value of edition meaning the license has not been evaluated yet.
  private static final int INCORREC_JDS_CONNECTION_EDITION = -99;

  // License values.
  private static int maxConnections = 0; // max # of allowed connections
  private static boolean trial; // whether the license is a trial license
  private final static int LICENSE_AVAILABLE = 0;
  private final static int LICENSE_UNLIMITED = -1;

  private final static int LICENSE_LIMITED = 2; // for limited licenses
  private final static int LICENSE_TEAM = 8; // for team licenses

  private final static int NO_LICENSE = -1; // for 'not licensed' key

  // Additional constants used to extract application data from a Key.
  final static int UNLIMITED_FLAG = 1<<29;
  final static int CONNECTION_MASK = 255<<4;
  final static int EDITION_MASK = 15;

  // Edition numbers.
  final static int EDITION_3 = 3;
  final static int EDITION_2 = 2;
  final static int EDITION_1 = 1;
  final static int EDITION_0 = 0;

  /**
   * Starts at the -99 marker so the first license query runs the key evaluation. A value of 0 or
   * more means a usable edition; NO_LICENSE (-1) means the keys were evaluated and none applied.
   */
  private static int edition = INCORREC_JDS_CONNECTION_EDITION; // the edition of JDataStore

  // Prevents multiple startup messages.
  private static boolean errorShown = false;

  // The priority of the possible editions.
  private static final int[] EDITION_PRIORITY;

  // Initialize access to the license file, which may not exist, for PC licensing.
  static {
    // The order is the preference order: a lower index wins in pickBetterKey, so edition 1 beats
    // 2, then 0, then 3. It is assigned before init() so it is ready whenever keys are compared.
    EDITION_PRIORITY = new int [] {EDITION_1, EDITION_2, EDITION_0, EDITION_3};
    // A missing license file is not an error here. Any other I/O failure is only printed, so the
    // class still loads.
    try {
      // Registers the JDS info describer.
      InfoDescriberRegistry.registerInfoDescriber(101, new JDataStoreDescriber());
      // Initializes the infostore.
      init();
    } catch (FileNotFoundException e) {
      // Ignore
    } catch (IOException e) {
      System.out.println(e.toString());
    }
  }

  static String getTitle() {
    return title;
  }

  /**
   * Returns the license file currently being used.
   *
   * @return The current license file.
   */
  static File getLicenseFile() {
    return JDataStoreInfo.findLicenseFile();
  }

  /**
   * Returns the InfoDescriber of the current product.
   *
   * @return The information describer.
   */
  private static InfoDescriber getInfoDescriber() {
    InfoDescriber id = null;
    // Needs a store, an applied edition and a chosen key. Otherwise callers fall back to the
    // not-licensed message.
    if (infoStore != null && edition >= 0 && licenseKey != null) {
      id = InfoDescriberRegistry.getInfoDescriber(licenseKey.getProductId());
    }
    return id;
  }

  /**
   * Returns a description of the JDataStore license.
   *
   * @return The description.
   */
  public static String getLicenseDescription() {
    checkLicense(false);
    String license;
    // if the jdatastore.license file could be successfully read
    if (infoStore != null && edition >= 0) {
      // try and load the JDataStore license descriptor
      InfoDescriber id = getInfoDescriber();
      if (id != null) {
        license = id.getDescription(licenseKey);
      } else {
        license = Res.bundle.getString(MSG_NOT_LICENSED);
      }
    } else {
      // the jdatastore.license file could not be found
      license = Res.bundle.getString(MSG_NOT_LICENSED);
    }
    return license;
  }

  /**
   * Returns the company field of the current license.
   *
   * @return The company name.
   */
  public static String getLicensedCompany() {
    checkLicense(false);
    String name = "";
    // if the jdatastore.license file could be successfully read
    if (infoStore != null && edition >= 0) {
      name = infoStore.getValue("Company");
    }
    return name;
  }

  /**
   * Returns the name field of the current license.
   *
   * @return The name.
   */
  public static String getLicensedName() {
    checkLicense(false);
    String name = "";
    // if the jdatastore.license file could be successfully read
    if (infoStore != null && edition >= 0) {
     name = infoStore.getValue("Name");
    }
    return name;
  }

  /**
   * Provides the serial number of the license being used.
   *
   * @return The serial number.
   */
  public static String getSerialNumber() {
      checkLicense(false);
      String serialNumber = "";
    if (infoStore != null && edition >= 0 && licenseKey != null) {
      serialNumber = licenseKey.getKey();
    }
    return serialNumber;
  }

  /**
   * Tells whether the current license is an evaluation (trial)
   * or not.
   *
   * @return True if an evaluation license is currently used.
   */
  public static boolean isTrial() {
    ensureLicense();
    return trial;
  }

  /**
   * Returns whether or not a full license is being used.
   *
   * @return True if a full license is used.
   */
  static final boolean isFullLicense() {
    // Only edition 3 counts as a full license.
    ensureLicense();
    if (licenseKey == null) {
      return false;
    } else {
      return (edition == EDITION_3);
    }
  }

  /**
   * Returns the number of authorized concurrent connections and records the edition.
   *
   * @param req The requested features.
   * @return The number of allowed connections.
   */
  static final int applyFeatures(Key req) {
    // The feature bits are laid out as: bits 0-3 edition, bits 4-11 connection count, bit 29
    // unlimited. Example: features 162 = (10<<4)|2 gives edition 162&15 = 2 and connections
    // (162&4080)>>4 = 10. This writes the static edition, so the last call decides the recorded
    // edition.
    int ret = LICENSE_AVAILABLE;
    if (req != null) {
      edition = req.getFeatures() & EDITION_MASK;
      // Bit 29 is positive in an int, so the > 0 test is enough.
      if ((req.getFeatures() & UNLIMITED_FLAG) > 0) {
        ret = LICENSE_UNLIMITED;
      } else {
        ret = (req.getFeatures() & CONNECTION_MASK) >> 4;
      }
      // override the max connections in the case they are set to zero
      if (ret == 0) {
        switch (edition) {
          case EDITION_0:
          case EDITION_3: ret = LICENSE_LIMITED;              break;
          case EDITION_1: ret = LICENSE_UNLIMITED;            break;
          case EDITION_2: ret = LICENSE_TEAM;                 break;
          default:        ret = LICENSE_AVAILABLE; edition = NO_LICENSE;
        }
      }
    }
    return ret;
  }

  static final int getDaysLeft() {
    ensureLicense();
    return (licenseKey == null) ? 0 : licenseKey.getDaysLeft();
  }

  /**
   * Indicates the number of sessions allowed to connect to the server at one time.
   *
   * @return The number of allowed connections.
   */
  public final static int getMaxConnections() {
    ensureLicense();
    // Unlimited (-1) is reported as Integer.MAX_VALUE so callers can compare numerically.
    return maxConnections == LICENSE_UNLIMITED ? Integer.MAX_VALUE : maxConnections;
  }

  /**
   * Returns whether or not another connection is allowed based on the current key.
   *
   * @param currentConnections The number of currently open conenctions.
   * @return True if another connection is allowed.
   */
  static final boolean isConnectionAllowed(int currentConnections) {
    ensureLicense();
    // Unlimited is tested first because -1 would fail the < comparison.
    return (maxConnections == LICENSE_UNLIMITED) || (currentConnections < maxConnections);
  }

  /**
   * Used to print the license info at startup.
   *
   * @param output The PrintStream used to send messages.
   */
  static final void printLicenseInfo(PrintStream output) {
      // Called only so the license is evaluated; the returned count is not used.
      getDaysLeft();
    // if this is an evaluation license key license key
    if (isTrial()) {
      // report the expiration information
      printDescription(output);

    } else if (edition == EDITION_2) {
      // report the user information
      printDescription(output);
      // display the message associated with this edition
      output.println(Res.bundle.getString(103));
      // A missing company is printed as an empty string; the name is passed as is.
      String company = infoStore.getValue("Company");
      output.println(Res.bundle.format(MSG_LICENSE_SUMMARY,
        infoStore.getValue("Name"), (company == null) ? "" : company));
    }
  }

  /**
   * Tells whether or not the jdatastore.license file told us we're fully licensed.
   *
   * @return True if fully licensed.
   */
  static final boolean isFullyLicensed() {
    // True for a non-trial key of any edition except 2.
    boolean isEvalKey = (!isTrial());
    boolean isCorrectEdition = (edition != EDITION_2);
    return isEvalKey && isCorrectEdition;
  }

  /**
   * Lets components know if they are being used in accordance with the license
   * description APIs.
   *
   * @return returns true if components should be enabled, false otherwise.
   */
  public static boolean isLicensed(boolean showModel) {
    // Passing true may open the license dialog on the first evaluation when no key exists. The
    // not-licensed line prints on every call, but the summary prints at most once per class load
    // because of errorShown. The method returns true for any edition of 0 or more.
    checkLicense(showModel);
    if (edition == NO_LICENSE) System.out.println(Res.bundle.getString(MSG_NOT_LICENSED));
       else if (!errorShown) {printLicenseInfo(System.err); errorShown = true; }
    return edition >= 0;
  }

  /**
   * Prints out the license information.
   *
   * @param out The PrintStream used to print the information.
   */
  private final static void printDescription(PrintStream out) {
    InfoDescriber id = getInfoDescriber();
    if (id != null) {
      // With no key, the describer's generic description is printed instead.
      out.println(licenseKey != null ? id.getDescription(licenseKey) : id.getDescription());
    }
    out.println(Res.bundle.getString(107));
  }

  /**
   * Shows the license dialog & displays all installed JDataStore licenses.
   *
   * @param parent Parent of this dialog.
   */
  public static void showInfoDialog(Frame parent) {
    // The manager is loaded by name so it can be absent at run time. Any failure is ignored and no
    // dialog appears.
    try {
      // A try-catch clause is used because the license manager class
      // may not be available to the VM
      Class clazz = Class.forName("com.borland.dbtools.common.LicenseManager");
      LicenseManagerUI ui = (LicenseManagerUI) clazz.newInstance();
      ui.show(parent, infoStore);
    } catch (ClassNotFoundException cnfe) {
      // Ignore...if it's not there, it's not there
    } catch (Exception ex) {
      // ignore any errors
    }
    // reset cached license values and re-evaluate the keys
    edition = INCORREC_JDS_CONNECTION_EDITION;
    reloadLicense();
  }

  /**
   * Show the license dialog with no parent.
   */
  public static void showInfoDialog() { showInfoDialog(null); }

  /**
   * Evaluates the license keys if not already done.
   */
  private final static void checkLicense(boolean startupMSG) {
    // only continue processing if the license has not been evaluated yet
    if (edition != INCORREC_JDS_CONNECTION_EDITION) return;
    // so - here we have NOT yet evaluated anything - do that now
    reloadLicense();
    // The dialog is shown only when evaluation found no key and startupMSG is set. showInfoDialog
    // calls reloadLicense directly rather than checkLicense, so this cannot loop.
    if (edition == NO_LICENSE && startupMSG) showInfoDialog();
  }

  /**
   * Makes sure that the JDataStore license has been evaluated.
   **/
  private final static void ensureLicense() {
    // This may open the license dialog on the first evaluation when no key is found.
    checkLicense(true);
  }

  /**
   * Evaluates (or re-evaluates) the keys of the license store.
   */
  private final static void reloadLicense() {
    loadKeys(infoStore);
  }

  /**
   * Loads the keys from the InfoStore.
   *
   * @param validator The InfoStore containing the keys.
   */
  private final static void loadKeys(InfoStore validator) {
    // get all of the still valid JDataStore keys in the store
    Key[] validKeys = getValidKeys(validator);
    int len = validKeys.length;
    // With no valid key the edition becomes NO_LICENSE and trial becomes false; maxConnections
    // keeps its earlier value.
    if (len > 0) {
      // pick the best key based on edition priorities
      for (int i = 0; i < len; i++) {
        if (i == 0) {
          licenseKey = validKeys[i];
        } else {
          // The pairwise comparison keeps the running best, so the result depends only on priority
          // and connection counts, not on the store's order except for ties.
          licenseKey = pickBetterKey(licenseKey, validKeys[i]);
        }
      }
      if (licenseKey != null) {
        // Connection counts and the trial flag are only taken from a key with days left.
        if (licenseKey.getDaysLeft() > 0) {
          // use the authorized values to set the correct feature flags
          maxConnections = applyFeatures(licenseKey);
          // record whether we're using an trial key or not
          trial = licenseKey.isTrial();
        }
      }
    } else {
      // ======= NO LICENSE INFO AVAILABLE =======
      edition = NO_LICENSE;
      trial = false;
    }
  }

  /**
   * Returns all of the JDataStore keys stored in an InfoStore which are
   * still valid (non-trial keys, or trial keys with days left).
   *
   * @param store The InfoStore used to hold the keys.
   * @return An array of valid keys.
   */
  private final static Key[] getValidKeys(InfoStore store) {
    // get all of the JDataStore keys stored in the store
    Key[] keys = store.getKeys(101);
    // return those keys that are still valid (not expired)
    int len = keys.length;
    // This is a counting pass followed by a copy. When every key is valid, the store's own array
    // is returned unchanged.
    int validCount = 0;
    for (int i = 0; i < len; i++) {
      Key k = keys[i];
      // A non-trial key is kept whatever its days left; a trial key needs at least one day.
      if (!k.isTrial() || (k.getDaysLeft() > 0)) validCount++;
    }
    if (validCount != len) {
      Key[] copy = new Key[validCount];
      int c = 0;
      for (int i=0; i < len; i++) {
        Key k = keys[i];
        if (!k.isTrial() || (k.getDaysLeft() > 0)) copy[c++] = k;
      }
      keys = copy;
    }
    return keys;
  }

  /**
   * Picks the preferred key, based on the edition priority and, for equal
   * priorities, on the connection counts.
   *
   * @param a First key.
   * @param b Second key.
   * @return The preferred key.
   */
  private final static Key pickBetterKey(Key a, Key b) {
    Key currentBest = a;
    // The edition is read from the low 4 bits, as in applyFeatures.
    int aValue = a.getFeatures() & EDITION_MASK;
    int bValue = b.getFeatures() & EDITION_MASK;
    int len = EDITION_PRIORITY.length;
    int aIndex = -1, bIndex = -1;
    // find the priority indices if any for the two input keys
    for (int i = 0; i < len; i++) {
      if (EDITION_PRIORITY[i] == aValue) aIndex = i;
      if (EDITION_PRIORITY[i] == bValue) bIndex = i;
      // Stop as soon as both indices are known.
      if (aIndex != -1 && bIndex != -1) break;
    }

    // if they're both in the list
    if (aIndex != -1 && bIndex != -1) {
      if (aIndex == bIndex) { // if they're the same
        // compare the max-connections of both keys
        int aConns = applyFeatures(a);
        int bConns = applyFeatures(b);
        // On equal priority the key with fewer or equal connections is kept, and ties keep a.
        // applyFeatures returns -1 for unlimited, so an unlimited key compares lowest here.
        currentBest = (aConns <= bConns ? a : b);
      } else {  // if one is a higher priority
        // A lower index means a higher priority.
        currentBest = (aIndex <= bIndex) ? a : b;
      }
    } else if (aIndex != -1) { // if only 'a' is in the list
      // A key whose edition is not listed loses to any listed key. If neither edition is listed, a
      // is kept.
      currentBest = a;
    } else if (bIndex != -1) { // if only 'b' is in the list
      currentBest = b;
    } // otherwise we have nothing to do
    return currentBest;
  }

  //---------------- Helper methods for loading the keys
  /**
   * Given a set of paths, return an appropriate file to read from.
   * Each path (or the directory of a path naming a file) is searched for file `name'.
   * If <code>searchAll</code> is false, the first match is returned. Otherwise all
   * matches are collected, and the first one holding valid keys is preferred.
   * If no file is found, a default location is returned.
   *
   * @param paths An array of paths to search.
   * @param name The name of the file to use.
   * @param searchAll Iff true will collect matches from all paths.
   * @return File to use.
   */
  private final static File locateFile(String[] paths, String name, boolean searchAll) {
    File result = null;
    int l = paths.length;
    Vector files = new Vector();
    for (int i = 0; i < l; i++) { // iterate through each path
      File dir = new File(paths[i]);
      // cut file name ...if there is one (make sure it's a dir)
      // (eg: "c:\<path>\joe.txt" -> "c:\<path>")
      if (!dir.isDirectory()) {
        // A path that names a file, or does not exist, is replaced by its parent directory. With
        // no parent, the current directory is used. Example: "lib/jds.jar" becomes "lib".
        String parent = dir.getParent();
        if (parent == null) { // this will either be there or not be there
          dir = new File(".");
        } else {
          dir = new File(dir.getParent());
        }
      }
      // if it's not a directory (ie: null)
      if (dir == null || !dir.isDirectory()) continue;  // iterate to next guy
      // ok here we know it's a dir - so see if the file name is in it
      File test = new File(dir, name);
      // if it exists and isn't in the list - add it
      if (test.exists() && (files.indexOf(test) == -1)) {
        result = test;
        files.addElement(test);
        if (!searchAll) break;  // iterate
      }
    }
    // if we found more than one file to use, find the first one holding valid keys.
    if (files.size() > 1) {
      result = null;
      for (int i = 0; i < files.size(); i++) {
        File test = (File) files.elementAt(i);
        InfoStore store = new InfoStore();
        store.setFile(test);
        try {
          store.read();
          Key[] valid = JDataStoreInfo.getValidKeys(store);
          if (valid.length > 0) {
            result = test;
            break;
          }
        } catch (Exception e) {
          // ignore...and keep looking
        }
      }
      // if we didn't find the best guy, just default to the first
      if (result == null) result = (File) files.elementAt(0);
    }
    // if our search is still yielding "nothing" default to the jds path
    if (result == null) {
      // (say, you're running from a jds.jar?)
      String jdsPath = null;
      for (int i = 0; i < l; i++) {
        File test = new File(paths[i]);
        // The jar's directory is used only if it is writable.
        if (test.getName().toLowerCase().equals("jds.jar")) {
          jdsPath = test.getParent();
          // jdsPath isn't going to tell us anything if can't write there
          if (jdsPath == null || !new File(jdsPath).canWrite()) jdsPath = null;
          break;
        }
      }
      // if it is null - just take the last (which should be the user.home guy)
      if (jdsPath == null) {
        if (l > 0) {
          // The last element is the user.home entry appended by getClassPathElements. Its
          // directories are created, but the returned file may still not exist.
          File f = new File(paths[l - 1]);
          f.mkdirs();  // make the dirs
          jdsPath = f.toString();
        } else {
          jdsPath = "";
        }
      }
      result = new File(jdsPath, name);
    }
    return result;
  }


  /**
   * Returns a list of "likely" JDataStore class paths.
   *
   * @return An array of class paths.
   */
  public static String[] getClassPathElements() {
    // get the list of searchable paths
    Vector paths = new Vector();
    // The class path is split on pathSeparatorChar and empty entries are dropped. Example:
    // "a.jar::b" gives "a.jar" and "b".
    String path = System.getProperties().getProperty("java.class.path", "");
    while (path.length() > 0) {
      // find the next separator
      int sep = path.indexOf(File.pathSeparatorChar);
      if (sep != -1) { // didn't reach the end of the list
        // skip the sep char
        String str = path.substring(0, (sep++));
        if (str.length() > 0) paths.addElement(str);
        // if we haven't reached the end of the list yet, make the currently considered
        // class path the substring from here to the end
        if (sep < path.length()) {
          path = path.substring(sep);
        } else {
          path = "";
        }
      } else { // we're at the end of the list
        if (path.length() > 0) paths.addElement(path);
        // set to nothingness so the loop ends
        path = "";
      }
    }
    // This entry is always last; locateFile falls back to it.
    path = System.getProperties().getProperty("user.home") + File.separator + ".jdatastore4";
    paths.addElement(path);
    // convert vector of paths to an array, and return
    String[] pathAr = new String[paths.size()];
    paths.copyInto(pathAr);
    return pathAr;
  }

  /**
   * Returns the jdatastore_license.txt file found along the class path,
   * or null if it does not exist.
   */
  private final static File findLicenseFile() {
    // get the java class path info
    String[] paths = getClassPathElements();
    // see if we can locate the file in one of these guys
    File test = locateFile(paths, "jdatastore_license.txt", false);
    // locateFile never returns null, since it falls back to a default location, so existence is
    // checked here.
    if (test.exists()) return test; else return null;
  }

  /**
   * Prepare to handle the licensing methods.
   *
   * @throws IOException Thrown if an IO error occurs.
   */
  public static void init() throws IOException {
    // Reset so the next query evaluates keys from the newly read store.
    edition = INCORREC_JDS_CONNECTION_EDITION;
    maxConnections = LICENSE_AVAILABLE;
    // With searchAll true, a file holding valid keys is preferred among all class path matches.
    File licenseFile = locateFile(getClassPathElements(), licenseFileName, true);
    infoStore = new InfoStore();
    infoStore.setFile(licenseFile);
    // infoStore is already assigned, so it is non-null even if this read throws.
    infoStore.read();
  }

  private final static int MSG_NOT_LICENSED = 101;
  private final static int MSG_LICENSE_SUMMARY = 100;

}
