package com.eviware.soapui.impl.wsdl.refactoring;

/**
 * Represents a comment.
 */
public class ValueComment implements ValueChild {

	/*
	 * The comment text, without <!-- and -->.
	 */
	private String data;

	public ValueComment(String data) {
		this.data = data;
	}

	/**
	 * Rebuilds the markup around the stored data; " x " gives <!-- x -->.
	 */
	public String toString() {
		return "<!--" + data + "-->";
	}

	public String getData() {
		return data;
	}
}
