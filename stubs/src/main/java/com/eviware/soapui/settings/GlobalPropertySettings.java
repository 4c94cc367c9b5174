// Stand-in for the SoapUI host core: the settings interface of global properties (its name prefixes setting ids).
package com.eviware.soapui.settings;

public interface GlobalPropertySettings
{
}
