/*
 * Stand-in for the licence dialog type of the product's info package, which no registry serves.
 * JDataStoreInfo.showInfoDialog loads the dialog by name; that dialog class stays absent.
 */
package com.borland.datastore.info;

import java.awt.Frame;

public interface LicenseManagerUI {
  void show(Frame parent, InfoStore store);
}
