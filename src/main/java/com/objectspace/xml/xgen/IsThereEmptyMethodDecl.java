package com.objectspace.xml.xgen;

/**
 * Generates the accessor reporting whether an empty element is present; the field itself holds
 * that flag.
 */
class IsThereEmptyMethodDecl extends MethodDecl {
	IsThereEmptyMethodDecl(InstVarDecl instVar) {
		super(instVar);
	}

	String getBody(boolean force97) {
		String s = "";
		s += LINE_SEP + "    return " + instVar.getJavaInstVarName() + ";";

		return s;
	}

	String getPrototype() {
		return "boolean isThere" + instVar.getJavaAndIndexName() + "()";
	}
}
