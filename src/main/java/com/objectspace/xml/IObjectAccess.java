package com.objectspace.xml;

import com.objectspace.xml.xgen.ClassDecl;
import com.objectspace.xml.xgen.Xgen;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * In ObjectAccess every setter goes through one reflective field setter, and the first argument is
 * always the object whose field is set.
 */
public interface IObjectAccess {
  void addNodeToAny(Object target, String javaVar, Node value);
  void addObjectToVector(Object target, String javaVar, Object value);
    void addValueToVector(Object target, String javaVar, Object value);
   void displayNonTextualContentFor(Vector nodes, String displayName);
   ClassDecl getClassDecl(Object target);
    Object getValue(Object target, String javaVar);
   Object instantiateClass(String classInstance);
  void setAttribute(Object target, String attributeName, String value);
  void setNewVectorToField(Object target, String javaVar);
  void setObjectModelBuilder(ObjectModelBuilder ombuilder);
  void setObjectToField(Object target, String javaVar, Object value);
  void setValueToField(Object target, String javaVar, Object value);
  void setXgen(Xgen xgen);
}
