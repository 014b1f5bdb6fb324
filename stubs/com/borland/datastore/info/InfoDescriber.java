/*
 * Stand-in for the licence describer type of the product's info package, which no registry
 * serves. Only the members JDataStoreInfo calls.
 */
package com.borland.datastore.info;

public interface InfoDescriber {
  String getDescription(Key key);
  String getDescription();
}
