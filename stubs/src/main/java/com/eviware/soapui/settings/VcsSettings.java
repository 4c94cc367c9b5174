// Stand-in for the SoapUI host core: the ids of the version-control settings.
package com.eviware.soapui.settings;

public interface VcsSettings
{
	public static final String VCS_UPDATE_PROJECT_ON_LOAD = VcsSettings.class.getSimpleName() + "@update-project-on-load";

	public static final String VCS_SHARE_PROJECT_ON_SAVE = VcsSettings.class.getSimpleName() + "@share-project-on-save";

	public static final String VCS_SHARE_CHANGES_ON_SAVE = VcsSettings.class.getSimpleName() + "@share-changes-on-save";
}
