/*
 * Holds one run of character data in a Value's child list; toString returns it unchanged.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

/**
 * Represents a text.
 */
public class ValueText implements ValueChild {
	/*
	 * The text.
	 */
	private String text;

	public ValueText(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}

	public String getText() {
		return text;
	}
}
