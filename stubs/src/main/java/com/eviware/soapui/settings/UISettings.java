// Stand-in for the SoapUI host core: the ids of the user interface settings.
package com.eviware.soapui.settings;

public interface UISettings
{
	public static final String NATIVE_LAF = UISettings.class.getSimpleName() + "@native-laf";

	public static final String ORDER_REST_RESOURCES = UISettings.class.getSimpleName() + "@order-rest-resources";
}
