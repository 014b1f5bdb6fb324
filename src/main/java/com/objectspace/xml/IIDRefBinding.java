/*
 * A serializable contract for storing and looking up objects by idref.
 */
package com.objectspace.xml;

import java.io.Serializable;

public interface IIDRefBinding extends Serializable {
  Object getIdRef(String idref);
  void setIdRef(String idref, Object object);
}
