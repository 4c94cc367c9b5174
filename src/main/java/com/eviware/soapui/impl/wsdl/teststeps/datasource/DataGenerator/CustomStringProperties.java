/*
 * Holds the custom string value; setting it also raises the inherited isUpdated flag.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class CustomStringProperties extends AdditionalProperties {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		isUpdated = true;
		this.value = value;
	}

}
