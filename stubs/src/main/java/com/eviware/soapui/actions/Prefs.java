// Stand-in for the SoapUI host core: one tab of the preferences dialog, with its form and the settings it edits.
package com.eviware.soapui.actions;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringToStringMap;

public interface Prefs
{
	public SimpleForm getForm();

	public String getTitle();

	public StringToStringMap getValues( Settings settings );

	public void getFormValues( Settings settings );

	public void storeValues( StringToStringMap values, Settings settings );

	public void setFormValues( Settings settings );
}
