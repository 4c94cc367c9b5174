// Stand-in for the SoapUI host core: the debugger of Groovy script steps; it sets no breakpoints, so a debugged script runs to its end.
package com.eviware.soapui.tools;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.support.UISupport;

public class GroovyScriptDebugger extends AbstractScriptDebugger
{
	private final List<DebugListener> listeners = new ArrayList<DebugListener>();
	private boolean running;

	public void addDebugListener( DebugListener listener )
	{
		listeners.add( listener );
	}

	public void removeDebugListener( DebugListener listener )
	{
		listeners.remove( listener );
	}

	/**
	 * Starts a session for the prepared script; false if one is running already.
	 */
	public synchronized boolean start( String preparedScript )
	{
		if( running )
			return false;
		running = true;
		setDebugStarted( true );
		for( DebugListener listener : new ArrayList<DebugListener>( listeners ) )
			listener.debugStarted();
		return true;
	}

	/**
	 * The thread that runs the debugged script.
	 */
	public Thread newThread( Runnable runnable )
	{
		return new Thread( runnable, "Groovy script debugger" );
	}

	public synchronized void scriptEnded( WsdlTestStepResult result )
	{
		running = false;
		setDebugStarted( false );
		for( DebugListener listener : new ArrayList<DebugListener>( listeners ) )
			listener.debugStopped( result );
	}

	/**
	 * The script never stops at a breakpoint, so there is no step to make.
	 */
	public void stepOver()
	{
	}

	/**
	 * The script never stops at a breakpoint, so there is no step to make.
	 */
	public void stepInto()
	{
	}

	/**
	 * The script never stops at a breakpoint, so it always runs on.
	 */
	public void resume()
	{
	}

	public synchronized void stop()
	{
		running = false;
		setDebugStarted( false );
	}

	/**
	 * A panel may close unless a session runs; then the user is asked whether to stop it.
	 */
	public boolean onPanelClose( boolean tabbedDesktop )
	{
		if( !running )
			return true;
		if( !UISupport.confirm( "A debug session is running. Stop it?", "Close Groovy Script" ) )
			return false;
		stop();
		return true;
	}
}
