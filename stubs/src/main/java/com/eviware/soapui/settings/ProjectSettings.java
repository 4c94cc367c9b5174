// Stand-in for the SoapUI host core: the ids of a project's own settings.
package com.eviware.soapui.settings;

public interface ProjectSettings
{
	public static final String SHADOW_PASSWORD = ProjectSettings.class.getSimpleName() + "@shadowPassword";
	public static final String PROJECT_ROOT = ProjectSettings.class.getSimpleName() + "@projectRoot";
}
