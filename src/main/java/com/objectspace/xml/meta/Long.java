/*
 * Describes a long type by holding one optional numeric-constraints object, which is null until
 * set and again after removal.
 */
package com.objectspace.xml.meta;

import com.objectspace.xml.IClassDeclaration;
import com.objectspace.xml.xgen.ClassDecl;

public class Long implements ILong {
	static final long serialVersionUID = 7706282445459243990L;

	public static IClassDeclaration getStaticDXMLInfo() {
		return ClassDecl.find("com.objectspace.xml.meta.Long");
	}

	public IClassDeclaration getDXMLInfo() {
		// Long here names this package's own class, which shadows java.lang.Long, so the static
		// lookup by qualified name is this class's.
		return Long.getStaticDXMLInfo();
	}

	public INumericConstraints _NumericConstraints;

	public INumericConstraints getNumericConstraints() {
		return _NumericConstraints;
	}

	public void setNumericConstraints(INumericConstraints value) {
		_NumericConstraints = value;
	}

	public void removeNumericConstraints() {
		_NumericConstraints = null;
	}
}
