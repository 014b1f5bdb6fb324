package com.borland.datastore;

import com.borland.datastore.info.InfoDescriber;
import com.borland.datastore.info.Key;

/**
 * Describes JDataStore licence keys, registered under product 101 by JDataStoreInfo.
 */
class JDataStoreDescriber implements InfoDescriber {

  /**
   * A key reads as the product title, a blank, then the key's own text.
   */
  public String getDescription(Key key) {
    return JDataStoreInfo.getTitle() + " " + key.getKey();
  }

  public String getDescription() {
    return JDataStoreInfo.getTitle();
  }
}
