package com.eviware.soapui.tools;

import java.io.File;
import java.io.IOException;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.StringUtils;

/**
 * The mock WAR of Ready! API: served by the Pro servlet, and with the script library when it is included (the servlet
 * then starts a Pro core that runs the scripts with it).
 */
public class MockAsWarPro extends MockAsWar
{
	private static final String SCRIPTS = "WEB-INF/scripts";

	private final boolean includeScriptLibrary;
	private final String scriptLibrary;

	public MockAsWarPro( String projectPath, String settingsPath, String warDir, String warFile, boolean includeExt,
			boolean actions, boolean listeners, String localEndpoint, boolean includeScriptLibrary, String scriptLibrary,
			boolean enableWebUI, WsdlProject project )
	{
		super( projectPath, settingsPath, warDir, warFile, includeExt, actions, listeners, localEndpoint, enableWebUI,
				project );
		this.includeScriptLibrary = includeScriptLibrary && StringUtils.hasContent( scriptLibrary );
		this.scriptLibrary = scriptLibrary;
	}

	@Override
	protected void addExtraFiles() throws IOException
	{
		if( includeScriptLibrary )
			copyFolder( true, new File( scriptLibrary ), new File( warDir, SCRIPTS ) );
	}

	@Override
	protected String getServletClassName()
	{
		return "com.eviware.soapui.mockaswar.MockAsWarProServlet";
	}

	@Override
	protected String getInitParameters()
	{
		return super.getInitParameters() + ( includeScriptLibrary ? initParameter( "scripts", SCRIPTS ) : "" );
	}
}
