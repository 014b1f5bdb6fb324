/*
 * Stand-in for the describer registry of the product's info package, which no registry serves:
 * describers registered by product id.
 */
package com.borland.datastore.info;

import java.util.Hashtable;

public class InfoDescriberRegistry {

  private static Hashtable describers = new Hashtable();

  public static void registerInfoDescriber(int productId, InfoDescriber describer) {
    describers.put(new Integer(productId), describer);
  }

  public static InfoDescriber getInfoDescriber(int productId) {
    return (InfoDescriber) describers.get(new Integer(productId));
  }
}
