// Stand-in for the SoapUI host core: what the navigator's tree shows.
package com.eviware.soapui.ui;

public enum NavigatorStyle
{
	PROJECTS_ONLY
}
