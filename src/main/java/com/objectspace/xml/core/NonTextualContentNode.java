/*
 * Holds three vectors of non-textual content (first, last and post) for one object and key, kept
 * in the ObjectModelBuilder. Each add method stores its vector and prints it through the builder.
 * It then registers this node under (object, key) when no node is registered yet, or else copies
 * the vector into the registered node. Repeated calls for the same pair therefore fill one shared
 * node, and a new node that finds an existing one is not stored.
 */
package com.objectspace.xml.core;

import com.objectspace.xml.ObjectModelBuilder;

import java.util.Vector;

public class NonTextualContentNode {

	/**
	 * Key used by the public constructor when the content belongs to the object itself rather than
	 * to a field.
	 */
	public static final String THIS_KEY = "this";
	Vector firstNode;
	Vector postNode;
	Vector lastNode;
	Object object;
	/**
	 * Either a field-name String or a StringWrapper, and it is used as part of the lookup pair in
	 * the builder.
	 */
	Object key;
    
	public NonTextualContentNode(Object object) {
		this.object = object;
		this.key = THIS_KEY;
	}
    
	NonTextualContentNode(Object object, String key) {
		this.object = object;
		this.key = key;
	}

	/**
	 * fieldName is not stored; the wrapper itself becomes the key.
	 */
	NonTextualContentNode(Object object, String fieldName, StringWrapper stringWrapper) {
		this.object = object;
		this.key = stringWrapper;
	}
	void addFirstNode(Vector nonTextContent, ObjectModelBuilder builder) {
		this.firstNode = nonTextContent;
		builder.displayNonTextualContentFor(firstNode, "  (" + object + ")." + key + ".first_node =");
		// The lookup uses this node's own key, so a node keyed by a wrapper never meets one keyed
		// by a field name.
		NonTextualContentNode node = getExistingNode(object,builder);
		if( node == null )
			builder.putNonTextualContentNode(object, key, this);
		else 
			node.setFirstNode(firstNode);
	}

	void addLastNode(Vector nonTextContent, ObjectModelBuilder builder) {
		this.lastNode = nonTextContent;
		builder.displayNonTextualContentFor(lastNode, "  (" + object + ")." + key + ".last_node =");
		NonTextualContentNode node = getExistingNode(object,builder);
		if( node == null )
			builder.putNonTextualContentNode(object, key, this);
		else 
			node.setLastNode(lastNode);
	}

	void addPostNode(Vector nonTextContent, ObjectModelBuilder builder) {
		this.postNode = nonTextContent;
		builder.displayNonTextualContentFor(postNode, "  (" + object + ")." + key + ".post_node =");
		NonTextualContentNode node = getExistingNode(object,builder);
		if( node == null )
			builder.putNonTextualContentNode(object, key, this);
		else 
			node.setPostNode(postNode);
	}

	NonTextualContentNode getExistingNode(Object obj, ObjectModelBuilder builder) {
		return builder.getNonTextualContentNode(obj, key, null);
	}

	public Vector getFirstNode() {
		return firstNode;
	}
	
	public Vector getLastNode() {
		return lastNode;
	}
	
	public Vector getPostNode() {
		return postNode;
	}

	void setFirstNode(Vector nonTextContent) {
		this.firstNode = nonTextContent;
	}

	void setLastNode(Vector nonTextContent) {
		this.lastNode = nonTextContent;
	}

	void setPostNode(Vector nonTextContent) {
		this.postNode = nonTextContent;
	}
}
