package com.eviware.soapui;

import com.eviware.soapui.settings.Setting;

/**
 * Ready! API settings, shown on the "Ready! API" preferences tab.
 */
public interface SoapUIProSettings
{
	@Setting( name = "Default Request Editor", description = "The editor view selected when a request editor opens", defaultValue = "Source" )
	public final static String DEFAULT_REQUEST_EDITOR = SoapUIProSettings.class.getSimpleName() + "@default-request-editor";

	@Setting( name = "Default Response Editor", description = "The editor view selected when a response editor opens", defaultValue = "Outline" )
	public final static String DEFAULT_RESPONSE_EDITOR = SoapUIProSettings.class.getSimpleName() + "@default-response-editor";
}
