/*
 * Stores objects by idref string in a Hashtable, so setting an existing idref replaces its object.
 */
package com.objectspace.xml;

import java.util.Hashtable;

public class IDRefBinding implements IIDRefBinding {

  static final long serialVersionUID = 752406216412860853L;

  /**
   * Looking up an unknown idref gives null, and Hashtable rejects a null idref or object.
   */
  Hashtable binding = new Hashtable();
  public IDRefBinding() {}
  public Object getIdRef(String idref) {
    return binding.get(idref);
  }
  public void setIdRef(String idref, Object object) {
    binding.put(idref, object);
  }
}
