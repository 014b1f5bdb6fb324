/*
 * Exposes one IClassDeclaration for the implementing object.
 */
package com.objectspace.xml;

public interface IDXMLInterface {
  IClassDeclaration getDXMLInfo();
}
