/*
 * Stand-in for a licence key of the product's info package, which no registry serves. Only the
 * members JDataStoreInfo calls; the stand-in store never holds one.
 */
package com.borland.datastore.info;

public interface Key {
  int getProductId();
  String getKey();
  int getFeatures();
  int getDaysLeft();
  boolean isTrial();
}
