/*
 * Reads and writes the public fields of generated objects by reflection, using the Xgen class
 * declarations to turn a variable name into a Java field name. Every setter goes through setField,
 * where the arguments choose the action: a non-null key puts the value into a Hashtable field,
 * otherwise a non-null value replaces the field, otherwise the element is appended to a Vector
 * field. setXgen must be called before any method that looks up a declaration, because xgen is
 * used without a check.
 */
package com.objectspace.xml;

import com.objectspace.xml.core.StringWrapper;
import com.objectspace.xml.xgen.ClassDecl;
import com.objectspace.xml.xgen.InstVarDecl;
import com.objectspace.xml.xgen.Xgen;
import com.objectspace.xml.xgen.XgenOutputNotFoundException;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

class ObjectAccess implements IObjectAccess {
  ObjectModelBuilder om;
  Xgen xgen;
  public ObjectAccess() {}
  /**
   * All three add methods append to a Vector field that already exists, because setField receives
   * a null value and a non-null element.
   */
  public void addNodeToAny(Object target, String name, Node node){
    setField(target, name, null, node, null);
  }
  public void addObjectToVector(Object target, String name, Object value){
    setField(target, name, null, value, null);
  }
  public void addValueToVector(Object target, String name, Object value){
    setField(target, name, null, value, null);
  }
  public void displayNonTextualContentFor(Vector nodes, String displayName){
  }
  public ClassDecl getClassDecl(Object target){
    return xgen.getClassDeclForClassNamed(target.getClass().getName());
  }

  /**
   * Turns a value for a variable with a declared primitive type into the matching wrapper by
   * parsing its text, taking a StringWrapper's recursive value rather than its toString. Vectors
   * and non-primitive variables pass through unchanged, and an unlisted primitive name yields
   * null.
   */
  Object getObjectValue(InstVarDecl ivd, Object oldValue) {
    String primitiveType = ivd.getPrimitiveType();
    if (primitiveType != null && oldValue.getClass() != Vector.class) {
      String value = oldValue.toString();
      if (oldValue.getClass() == StringWrapper.class) {
        value = ( (StringWrapper) oldValue).getRecursiveValue();
      }
      if (primitiveType.equals("boolean")) {
        return new Boolean(value);
      }
      // An empty string gives the NUL character; otherwise only the first character is kept, so
      // "yes" gives 'y'.
      if (primitiveType.equals("char")) {
        return new Character(value.length() == 0 ? '\0' : value.charAt(0));
      }
      try {
        if (primitiveType.equals("byte")) {
          return new Byte(value);
        }
        if (primitiveType.equals("short")) {
          return new Short(value);
        }
        if (primitiveType.equals("int")) {
          return new Integer(value);
        }
        if (primitiveType.equals("float")) {
          return new Float(value);
        }
        if (primitiveType.equals("double")) {
          return new Double(value);
        }
        if (primitiveType.equals("long")) {
          return new Long(value);
        }
        return null;
      }
      catch (NumberFormatException ex) {
        // Text that cannot be parsed falls back to zero of the same type, so "abc" for an int
        // gives Integer 0. The recursion ends because "0" parses for every listed type.
        return getObjectValue(ivd, "0");
      }
    }
    return oldValue;
  }

  public Object getValue(Object target, String name){
    Class targetClass = target.getClass();
    InstVarDecl ivd = (InstVarDecl) xgen.getClassDeclForClassNamed(targetClass.getName()).getInstanceVariable(name);
    // An unknown variable gives null, and reflection failures are printed and also give null.
    if (ivd == null) return null;
    String fieldName = ivd.getJavaInstVarName();
    try {
      Field field = targetClass.getField(fieldName);
      return field.get(target);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }
  /**
   * Creates the declaration's concrete class through its no-argument constructor, and rethrows
   * lookup or creation failures as XgenOutputNotFoundException.
   */
  public Object instantiateClass(String className){
    ClassDecl classDecl = xgen.getClassDecl(className);
    Object object = null;
    try {
      object = Class.forName(classDecl.getConcreteClassName()).newInstance();
    }
    catch (ClassNotFoundException ex) {
      throw new XgenOutputNotFoundException(ex);
    }
    catch (InstantiationException ex1) {
      throw new XgenOutputNotFoundException(ex1);
    }
    catch (IllegalAccessException ex1) {
      throw new XgenOutputNotFoundException(ex1);
    }
    return object;
  }

  /**
   * Every attribute goes into the single Hashtable field declared as Xgen.ATTR_INST_VAR_NAME,
   * keyed by attribute name.
   */
  public void setAttribute(Object target, String name, String value) {
    setField(target, Xgen.ATTR_INST_VAR_NAME, value, null, name);
  }

  void setField(Object target, String name, Object value, Object element,
                Object key) {
    Class targetClass = target.getClass();
    String targetClassName = targetClass.getName();
    ClassDecl classDecl = xgen.getClassDeclForClassNamed(targetClassName);
    InstVarDecl ivd = (InstVarDecl) classDecl.getInstanceVariable(name);
    String fieldName = ivd.getJavaInstVarName();
    try {
      Field field = targetClass.getField(fieldName);
      // In the key case the raw string is stored without primitive conversion.
      if (key != null) {
        Hashtable table = (Hashtable) field.get(target);
        table.put(key, value);
        return;
      }
      // setNewVectorToField takes this branch, because a Vector passes through the conversion
      // unchanged and so replaces the field.
      if (value != null) {
        field.set(target, getObjectValue(ivd,value));
        return;
      }
      // With no key and no value, the field must already hold a Vector, for example one set by
      // setNewVectorToField.
      Vector vector = (Vector) field.get(target);
      vector.addElement(getObjectValue(ivd,element));
    }
    catch (NoSuchFieldException ex) {
      System.out.println(targetClassName + "." + fieldName);
      throw new XgenOutputNotFoundException(ex);
    }
    catch (IllegalAccessException ex1) {
      throw new XgenOutputNotFoundException(ex1);
    }
  }
  public void setNewVectorToField(Object target, String name){
    setField(target, name, new Vector(), null, null);
  }
  public void setObjectModelBuilder(ObjectModelBuilder ombuilder){
    om = ombuilder;
  }
  public void setObjectToField(Object target, String name, Object value) {
    setField(target, name, value, null, null);
  }
  public void setValueToField(Object target, String name, Object value) {
    setField(target, name, value, null, null);
  }
  public void setXgen(Xgen xgen) {
    this.xgen = xgen;
  }
}
