/*
 * Describes one field of a generated class: its stored type, its element type when it holds
 * several values, an optional primitive type, and flags such as optional, one-or-more, static and
 * transient. After the owning ClassDecl is attached with setOuter, buildMethods picks a set of
 * MethodDecl generators for the field. Then printDeclarationOn, printInterfaceOn and printOn write
 * the field declaration and those methods' code to a Writer. The many name and type getters turn
 * the stored type strings into the Java names used by the generators, mapping StringWrapper to
 * String or to the primitive type where one is set. getValue reads the field back from an instance
 * of the generated class by reflection.
 */
package com.objectspace.xml.xgen;

import com.objectspace.xml.IAttributeContainer;
import com.objectspace.xml.IClassDeclaration;
import com.objectspace.xml.IInstanceVariableDeclaration;
import com.objectspace.xml.core.DTDNode;
import com.objectspace.xml.core.Element;
import com.objectspace.xml.core.Empty;
import com.objectspace.xml.core.StringWrapper;
import com.objectspace.xml.meta.IElementDecl;
import com.objectspace.xml.meta.IType;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class InstVarDecl implements Serializable, IInstanceVariableDeclaration
{
	static final long serialVersionUID = -1002432478662517920L;
	static final String LINE_SEP = System.getProperty("line.separator");

	/**
	 * When element is set, getName takes the name from it and ignores name.
	 */
	DTDNode element;
	String name;
	String type;
	ClassDecl classDecl;
	/**
	 * Zero means no numeric suffix on the generated names; see getIndexName.
	 */
	int index;
	String embedded;
	ClassDecl embeddedClassDecl;
	/**
	 * Starts as the literal text "null", which is written after " = " in the declaration;
	 * printDeclarationOn clears it for primitive fields.
	 */
	String defaultValue = "null";
	ClassDecl outer;
	boolean isStatic = false;
	boolean isTransient = false;
	IElementDecl elementDecl;
	/**
	 * Set by setElementDecl; when non-null it replaces the StringWrapper type in accessors and
	 * declarations.
	 */
	String primitiveType;
	InstVarDecl[] union;
	String tagName;
	boolean optional = false;
	boolean oneOrMore = false;

	/**
	 * Filled by one of the build methods; slots may be null for methods left out, and both print
	 * loops skip those.
	 */
	transient MethodDecl[] methods = new MethodDecl[0];

	public InstVarDecl(String type, ClassDecl classDecl, DTDNode element) {
		this.type = type;
		this.classDecl = classDecl;
		this.element = element;
	}

	public InstVarDecl(String type, ClassDecl classDecl, DTDNode element, String embedded, ClassDecl embeddedClassDecl) {
		this.type = type;
		this.classDecl = classDecl;
		this.element = element;
		this.embedded = embedded;
		this.embeddedClassDecl = embeddedClassDecl;
	}

	public InstVarDecl(String type, ClassDecl classDecl, String name) {
		this.type = type;
		this.classDecl = classDecl;
		this.name = name;
	}

	/**
	 * Loads the outer class by its full name, looks up the public field named by
	 * getJavaInstVarName and reads it from context; any lookup or access failure prints the trace
	 * and returns null, so null may mean either a null field or an error.
	 */
	public Object getValue(Object context) {
		Class theClass;
		Field field;

		try {
			theClass = Class.forName(((ClassDecl) getOuter()).getFullJavaClassName());
			field = theClass.getField(getJavaInstVarName());
			Object val = field.get(context);

			// StringWrapper values are unwrapped so callers see the text; the exact class match
			// lets subclasses pass through unchanged.
			if (val != null && val.getClass() == getStringWrapperClass()) {
				return ((StringWrapper) val).getRecursiveValue();
			}

			return val;
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			return null;
		} catch (NoSuchFieldException nsfe) {
			nsfe.printStackTrace();
			return null;
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
			return null;
		}
	}

	public void beOneOrMore() {
		oneOrMore = true;
	}

	public void beOptional() {
		optional = true;
	}

	void beStatic() {
		isStatic = true;
	}

	void beTransient() {
		isTransient = true;
	}

	/**
	 * Used for the attribute table field: four generic attribute methods, and when the outer class
	 * has attributes, the container interface plus get, set and remove per attribute and an extra
	 * lookup for IDREF or IDREFS ones. Two attributes, one IDREF, give 4 + 3 + 3 + 1 = 11 methods.
	 */
	void buildAttributeMethods() {
		Vector v = new Vector();

		v.addElement(new GetAttributeMethodDecl(this));
		v.addElement(new GetAttributesMethodDecl(this));
		v.addElement(new SetAttributeMethodDecl(this));
		v.addElement(new RemoveAttributeMethodDecl(this));
		Hashtable atts = getOuter().getAttributes();

		if (atts != null) {
			outer.addInterface(getAttributeContainerClass().getName());

			Enumeration e = atts.elements();

			while (e.hasMoreElements()) {
				AttributeDecl att = (AttributeDecl) e.nextElement();
				v.addElement(new GetSpecificAttributeMethodDecl(this, att));
				v.addElement(new SetSpecificAttributeMethodDecl(this, att));
				v.addElement(new RemoveSpecificAttributeMethodDecl(this, att));
				if (att.isIDREF() || att.isIDREFS()) {
					v.addElement(new GetIDREFMethodDecl(this, att));
				}
			}
		}
		// The array keeps insertion order, which is the order the methods are printed in.
		methods = new MethodDecl[v.size()];
		v.copyInto(methods);
	}

	/**
	 * Null slots leave out element removal for primitive collections, remove-all when oneOrMore is
	 * set, and whole-field removal unless optional.
	 */
	void buildCollectionMethods() {
		methods = new MethodDecl[] {
			new AddMethodDecl(this),
			new GetCountMethodDecl(this),
			new SetMethodDecl(this),
			new GetArrayMethodDecl(this),
			new SetArrayMethodDecl(this),
			new GetEnumerationMethodDecl(this),
			new GetAtMethodDecl(this),
			new InsertAtMethodDecl(this),
			new SetAtMethodDecl(this),
			(primitiveType != null) ? null : new RemoveElementMethodDecl(this),
			new RemoveAtMethodDecl(this),
			(oneOrMore) ? null : new RemoveAllMethodDecl(this),
			optional ? new RemoveMethodDecl(this) : null,
		};
	}

	/**
	 * An empty element gets isThere and set methods, plus remove only when optional.
	 */
	void buildEmptyMethods() {
		methods = new MethodDecl[] {
			new IsThereEmptyMethodDecl(this),
			new SetEmptyMethodDecl(this),
			optional ? new RemoveEmptyMethodDecl(this) : null,
		};
	}

	/**
	 * Registers the type and embedded type with the outer class's imports; the class-only import
	 * flag is turned off while importing any type other than StringWrapper and set back on
	 * afterwards, and boolean is skipped as a primitive needs no import.
	 */
	void buildImports() {
		if (type != null && !"boolean".equals(type)) {
			if (!getStringWrapperClass().getName().equals(type)) {
				outer.setClassOnlyImport(false);
			}
			outer.getImportedClass(type);
			outer.setClassOnlyImport(true);
		}

		if (embedded != null) {
			if (!getStringWrapperClass().getName().equals(embedded)) {
				outer.setClassOnlyImport(false);
			}
			outer.getImportedClass(embedded);
			outer.setClassOnlyImport(true);
		}
	}

	/**
	 * Order matters: the attribute field name is checked first, then collections, then empty
	 * elements, and anything else gets a plain get/set pair. Needs outer set, and element non-null
	 * once isEmpty is reached.
	 */
	void buildMethods() {
		if (getJavaName().equals(Xgen.ATTR_INST_VAR_NAME)) {
			buildAttributeMethods();
		} else if (getJavaEmbeddedType() != null) {
			buildCollectionMethods();
		} else if (isEmpty()) {
			buildEmptyMethods();
		} else {
			buildSimpleMethods();
		}
	}

	/**
	 * Remove is offered only for optional fields without a primitive type.
	 */
	void buildSimpleMethods() {
		methods = new MethodDecl[] {
			new GetMethodDecl(this),
			new SetMethodDecl(this),
			(optional && primitiveType == null) ? new RemoveMethodDecl(this) : null,
		};
	}

	public ClassDecl getClassDecl() {
		return classDecl;
	}

	/**
	 * Builds a readable summary: for type Foo with embedded type Baz it is Foo, a space, the
	 * instance variable name and <Baz>; union member names follow in braces and the tag name in
	 * double angle brackets.
	 */
	String getDeclaration() {
		String s = (type == null) ? classDecl.getName() : type;
		s += " " + getJavaInstVarName();

		if (embedded != null) {
			s += "<" + embedded + ">";
		}

		if (embeddedClassDecl != null) {
			s += "<" + embeddedClassDecl.getName() + ">";
		}
		if (union != null) {
			s += " {" + union[0].getName();
			for (int i = 1; i < union.length; i++) {
				s += "," + union[i].getName();
			}
			s += " }";
		}
		if (tagName != null) {
			s += "<<" + tagName + ">>";
		}
		return s;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public IElementDecl getElementDecl() {
		return elementDecl;
	}

	public ClassDecl getEmbeddedClassDecl() {
		return embeddedClassDecl;
	}

	public String getEmbeddedType() {
		return embedded;
	}

	/**
	 * StringWrapper maps to String, and a null type falls back to the owning class declaration's
	 * class name.
	 */
	public String getFullJavaClassName() {
		if (getStringWrapperClass().getName().equals(type)) {
			return getStringClass().getName();
		}

		if (type == null) {
			return classDecl.getFullJavaClassName();
		}

		return type;
	}

	public String getFullJavaEmbeddedClassName() {
		if (getStringWrapperClass().getName().equals(embedded)) {
			return getStringClass().getName();
		}

		if (embedded != null) {
			return embedded;
		}

		if (embeddedClassDecl != null) {
			return embeddedClassDecl.getFullJavaClassName();
		}

		return null;
	}

	/**
	 * For collections a primitive type wins; otherwise StringWrapper maps to java.lang.String and
	 * a generated element class is named by its interface.
	 */
	public String getFullJavaEmbeddedType() {
		if (isCollection() && primitiveType != null) {
			return primitiveType;
		}

		if (getStringWrapperClass().getName().equals(embedded)) {
			return "java.lang.String";
		}

		if (embedded != null) {
			return embedded;
		}

		if (embeddedClassDecl != null) {
			return embeddedClassDecl.getFullJavaInterfaceName();
		}

		return null;
	}

	/**
	 * Unlike getFullJavaType, keeps StringWrapper as it is, since this is the type the field is
	 * stored as.
	 */
	public String getFullJavaInstVarType() {
		if (type == null) {
			return classDecl.getFullJavaInterfaceName();
		}

		return getType();
	}

	/**
	 * A primitive type applies here only to non-collections; for a collection it appears in
	 * getFullJavaEmbeddedType instead.
	 */
	public String getFullJavaType() {
		if (!isCollection() && primitiveType != null) {
			return primitiveType;
		}

		if (getStringWrapperClass().getName().equals(type)) {
			return "java.lang.String";
		}

		if (type == null) {
			return classDecl.getFullJavaInterfaceName();
		}

		return type;
	}

	/**
	 * Index 0 gives no suffix, so a field named item with index 2 gives getNameAndIndex item2, and
	 * with index 0 just item.
	 */
	String getIndexName() {
		if (index == 0) {
			return "";
		}

		return String.valueOf(index);
	}

	public String getJavaAndIndexName() {
		return getJavaName() + getIndexName();
	}

	public String getJavaEmbeddedClassName() {
		return ClassDecl.getClassname(getFullJavaEmbeddedClassName());
	}

	public String getJavaEmbeddedType() {
		return ClassDecl.getClassname(getFullJavaEmbeddedType());
	}

	public String getJavaInstVarName() {
		return "_" + getJavaAndIndexName();
	}

	String getJavaInstVarType() {
		return ClassDecl.getClassname(getFullJavaInstVarType());
	}
	
	/**
	 * An alias on the embedded class declaration takes precedence over one on the field's own
	 * class declaration; without either, the name is turned into a Java identifier.
	 */
	String getJavaName() {
		if (embeddedClassDecl != null && embeddedClassDecl.getAlias() != null)
			return embeddedClassDecl.getAlias();
		if (classDecl != null && classDecl.getAlias() != null)
			return classDecl.getAlias();

		return ClassDecl.getJavaIdentifier(getName());
	}
	
	public String getJavaType() {
		return ClassDecl.getClassname(getFullJavaType());
	}

	public String getName() {
		if (element == null)
		{
			return name;
		} else {
			return element.getInstVarName();
		} 
	}

	public String getNameAndIndex() {
		return getName() + getIndexName();
	}

	public IClassDeclaration getOuter() {
		return outer;
	}

	public String getPrimitiveType() {
		return primitiveType;
	}

	public String getTagName() {
		return tagName;
	}

	public String getType() {
		return type;
	}

	public IInstanceVariableDeclaration[] getUnion() {
		return union;
	}

	/**
	 * A field counts as a collection when it has an embedded type name or an embedded class
	 * declaration; isMany and isOneOrMore split collections by the oneOrMore flag.
	 */
	public boolean isCollection() {
		return embedded != null || embeddedClassDecl != null;
	}

	/**
	 * True only when the node is text-or-empty, is exactly an Element, and wraps exactly an Empty
	 * content node; the exact class checks exclude subclasses.
	 */
	boolean isEmpty() {
		if (!element.isTextOrEmpty()) return false;
		if (element.getClass() != getElementClass()) return false;
		if ((((Element)element).getElement()).getClass() != getEmptyClass()) return false;
		return true;
	}

	public boolean isMany() {
		return isCollection() && !oneOrMore;
	}

	public boolean isOneOrMore() {
		return isCollection() && oneOrMore;
	}

	public boolean isOptional() {
		return optional;
	}

	public boolean isRequired() {
		return !optional;
	}

	/**
	 * A StringWrapper field is written as its primitive type, or as String when unescaped is set; a
	 * primitive declaration clears the "null" default, since a primitive cannot take null.
	 */
	void printDeclarationOn(Writer out, boolean unescaped) throws IOException {
		// Example: a StringWrapper field with primitiveType int is written as a public int with no
		// initializer, while one with neither a primitive type nor unescaped set falls to the
		// general branch.
		if (getFullJavaInstVarType().equals(getStringWrapperClass().getName()) && (primitiveType != null || unescaped)) {
			if (primitiveType != null) {
				out.write(LINE_SEP + "  public " + primitiveType + " " + getJavaInstVarName());
				defaultValue = null;
			} else {
				out.write(LINE_SEP + "  public String " + getJavaInstVarName());
			}
		} else {
			String staticString = (isStatic) ? "static " : "";
			out.write(LINE_SEP + "  public " + staticString + getJavaInstVarType());
			out.write(" " + getJavaInstVarName());
		}

		// The Vector and Hashtable initializers are reached only when defaultValue is null, after
		// a primitive declaration or setDefaultValue(null); required collections then get an empty
		// Vector and the attribute field an empty Hashtable.
		if (defaultValue != null) {
			out.write(" = " + defaultValue);
		} else
			if (!optional && (getJavaEmbeddedType() != null))
			{
				out.write(" = new " + outer.getImportedClass(getVectorClass()) + "()");
			} else if (getJavaName().equals(Xgen.ATTR_INST_VAR_NAME)) {
				out.write(" = new " + outer.getImportedClass(getHashtableClass()) + "()");
			}

		out.write(";");
	}

	void printInterfaceOn(Writer out) throws IOException
	{
		out.write(LINE_SEP + LINE_SEP + "  // element ");
		out.write(getJavaAndIndexName());
		for (int i = 0; i < methods.length; i++)
			if (methods[i] != null)
				methods[i].printInterfaceOn(out);
	}

	/**
	 * Unlike printInterfaceOn, writes nothing, not even the heading, when no methods were built.
	 */
	void printOn(Writer out, boolean unescaped) throws IOException
	{
		if (methods.length == 0) return;

		out.write(LINE_SEP + LINE_SEP + "  // element ");
		out.write(getJavaAndIndexName());
		for (int i = 0; i < methods.length; i++)
			if (methods[i] != null)	methods[i].printOn(out, unescaped);
	}

	public void setDefaultValue(String dval) {
		defaultValue = dval;
	}

	/**
	 * Checks the declared type in a fixed order and keeps the first match; if none matches,
	 * primitiveType keeps its earlier value.
	 */
	void setElementDecl(IElementDecl elementDecl) {
		this.elementDecl = elementDecl;
		IType elementType = elementDecl.getType();
		if (elementType.isThereBoolean()) {
			primitiveType = "boolean";
		} else if (elementType.getByte() != null) {
			primitiveType = "byte";
		} else if (elementType.getChar() != null) {
			primitiveType = "char";
		} else if (elementType.getShort() != null) {
			primitiveType = "short";
		} else if (elementType.getInt() != null) {
			primitiveType = "int";
		} else if (elementType.getFloat() != null) {
			primitiveType = "float";
		} else if (elementType.getLong() != null) {
			primitiveType = "long";
		} else if (elementType.getDouble() != null) {
			primitiveType = "double";
		}
	}

	public void setIndex(int index) {
		this.index = index;
	}

	void setOuter(ClassDecl outer) {
		this.outer = outer;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	/**
	 * Copies the Vector into an array in enumeration order; an element that is not an InstVarDecl
	 * makes the cast throw.
	 */
	public void setUnion(Vector union) {
		this.union = new InstVarDecl[union.size()];
		int i = 0;
		Enumeration e = union.elements();
		while (e.hasMoreElements()) {
			this.union[i++] = (InstVarDecl) e.nextElement();
		}
	}

	static Class getStringWrapperClass() {
		return StringWrapper.class;
	}
	static Class getAttributeContainerClass() {
		return IAttributeContainer.class;
	}
	static Class getStringClass() {
		return String.class;
	}
	static Class getElementClass() {
		return Element.class;
	}
	static Class getEmptyClass() {
		return Empty.class;
	}
	static Class getVectorClass() {
		return Vector.class;
	}
	static Class getHashtableClass() {
		return Hashtable.class;
	}
}
