// Stand-in for the ServiceV virt server integration: starts and stops a project's virts on a virt server.
package com.eviware.soapui.ready.virt;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * No virt server comes with the stand-ins: a call for a virt the project does not have ends with VIRT_NOT_FOUND,
 * any other with CONNECTION_ERROR, as no virt server can be reached.
 */
public class ReadyApiVirtRunner
{
	public static final int VIRT_NOT_FOUND = 1;
	public static final int CONNECTION_ERROR = 2;

	private final WsdlProject project;
	private int exitCode;

	public ReadyApiVirtRunner( WsdlProject project )
	{
		this.project = project;
	}

	public void run( String virtName )
	{
		exitCode = callLocalServer( "run", virtName );
	}

	public void run( String virtName, String serverUrl )
	{
		exitCode = callServer( "run", virtName, serverUrl );
	}

	public void stop( String virtName )
	{
		exitCode = callLocalServer( "stop", virtName );
	}

	public void stop( String virtName, String serverUrl )
	{
		exitCode = callServer( "stop", virtName, serverUrl );
	}

	private int callLocalServer( String action, String virtName )
	{
		if( project == null || project.getMockServiceByName( virtName ) == null )
			return VIRT_NOT_FOUND;
		return callServer( action, virtName, "localhost" );
	}

	private int callServer( String action, String virtName, String serverUrl )
	{
		SoapUI.log( "Cannot " + action + " virt [" + virtName + "]: no virt server at [" + serverUrl + "]" );
		return CONNECTION_ERROR;
	}

	/**
	 * The exit code of the last call: 0 when it succeeded.
	 */
	public int getExitCode()
	{
		return exitCode;
	}
}
