// Stand-in for the SoapUI host core: the ids of the workspace's user interface settings.
package com.eviware.soapui.settings;

public interface WorkspaceUISettings
{
	public static final String WORKSPACE_TYPE = WorkspaceUISettings.class.getSimpleName() + "@workspace-type";
}
