/*
 * Generates the boolean isThere accessor for an empty-element field, whose body returns the field
 * itself.
 */
package com.objectspace.xml.xgen;

class IsThereEmptyMethodDecl extends MethodDecl {
	IsThereEmptyMethodDecl(InstVarDecl instVar) {
		super(instVar);
	}

	String getBody(boolean unescaped) {
		return LINE_SEP + "    return " + instVar.getJavaInstVarName() + ";";
	}

	String getPrototype() {
		return "boolean isThere" + instVar.getJavaAndIndexName() + "()";
	}
}
