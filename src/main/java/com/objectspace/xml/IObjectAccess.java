package com.objectspace.xml;

import com.objectspace.xml.xgen.ClassDecl;
import com.objectspace.xml.xgen.Xgen;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * In ObjectAccess every setter goes through one reflective field setter, and the first argument is
 * always the object whose field is set, whatever its name here.
 */
public interface IObjectAccess {
  void addNodeToAny(Object target, String javaVar, Node value);
  void addObjectToVector(Object value, String itemAndIndex, Object vector);
    void addValueToVector(Object target, String javaVar, Object value);
   void displayNonTextualContentFor(java.util.Vector recentTags, String itemAndIndex);
   ClassDecl getClassDecl(Object parser);
    Object getValue(Object target, String javaVar);
   Object instantiateClass(String classInstance);
  void setAttribute(Object target, String javaVar, String attributeName);
  void setNewVectorToField(Object parser, String itemAndIndex);
  void setObjectModelBuilder(ObjectModelBuilder ombuilder);
  void setObjectToField(Object target, String javaVar, Object value);
  void setValueToField(Object target, String javaVar, Object value);
  void setXgen(Xgen xgen);
}
