// Stand-in for the SoapUI host core: the core of the desktop program (as opposed to the command-line runners).
package com.eviware.soapui;

public class StandaloneSoapUICore extends DefaultSoapUICore
{
	private final String projectFile;

	public StandaloneSoapUICore( boolean init )
	{
		this( init, null );
	}

	/**
	 * @param init whether to set the core up now with the default settings file
	 * @param projectFile the project file named on the command line, or null
	 */
	public StandaloneSoapUICore( boolean init, String projectFile )
	{
		this.projectFile = projectFile;
		if( init )
			init( "soapui-settings.xml", false );
	}

	public String getProjectFile()
	{
		return projectFile;
	}
}
