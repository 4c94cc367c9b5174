// Stand-in for the SoapUI host core: gives a preferences tab; registered with the factory registry.
package com.eviware.soapui.actions;

public interface PrefsFactory
{
	public Prefs createPrefs();
}
