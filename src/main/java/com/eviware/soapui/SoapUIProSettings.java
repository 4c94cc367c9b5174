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

	@Setting( name = "Outline Editor Limit", description = "The largest message (in characters) that the Outline editor shows", defaultValue = "200000" )
	public final static String OUTLINE_EDITOR_LIMIT = SoapUIProSettings.class.getSimpleName() + "@outline-editor-limit";

	@Setting( name = "Table Inspector Column Limit", description = "The most columns that the Table inspector shows", defaultValue = "25" )
	public final static String TABLE_INSPECTOR_COLUMN_LIMIT = SoapUIProSettings.class.getSimpleName() + "@table-inspector-column-limit";

	@Setting( name = "Form Editor Limit", description = "The largest message (in characters) that the Form editor shows", defaultValue = "200000" )
	public final static String FORM_EDITOR_LIMIT = SoapUIProSettings.class.getSimpleName() + "@form-editor-limit";

	@Setting( name = "Default REST Request Editor", description = "The editor view selected when a REST request editor opens", defaultValue = "Source" )
	public final static String DEFAULT_REST_REQUEST_EDITOR = SoapUIProSettings.class.getSimpleName() + "@default-rest-request-editor";
}
