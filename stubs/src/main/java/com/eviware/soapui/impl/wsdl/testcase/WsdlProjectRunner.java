// Stand-in for the SoapUI host core: runs the enabled test suites of a project in order.
package com.eviware.soapui.impl.wsdl.testcase;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlProjectRunner implements ProjectRunner
{
	private final WsdlProject project;
	private final WsdlProjectRunContext runContext;
	private final List<TestSuiteRunner> results = new ArrayList<TestSuiteRunner>();
	private volatile Status status = Status.INITIALIZED;
	private volatile String reason;
	private long startTime;
	private long timeTaken;
	private Thread thread;

	public WsdlProjectRunner( WsdlProject project, StringToObjectMap properties )
	{
		this.project = project;
		this.runContext = new WsdlProjectRunContext( this, properties );
	}

	public void start( boolean async )
	{
		status = Status.RUNNING;
		if( async )
		{
			thread = new Thread( new Runnable()
			{
				public void run()
				{
					runTestSuites();
				}
			}, "ProjectRunner for [" + project.getName() + "]" );
			thread.start();
		}
		else
			runTestSuites();
	}

	private void runTestSuites()
	{
		startTime = System.currentTimeMillis();
		List<ProjectRunListener> listeners = new ArrayList<ProjectRunListener>();
		for( ProjectRunListener listener : project.getProjectRunListeners() )
			listeners.add( listener );
		listeners.addAll( SoapUI.getListenerRegistry().getListeners( ProjectRunListener.class ) );

		try
		{
			for( ProjectRunListener listener : listeners )
				listener.beforeRun( this, runContext );

			for( WsdlTestSuite testSuite : project.getTestSuiteList() )
			{
				if( !isRunning() )
					break;
				if( testSuite.isDisabled() )
					continue;

				for( ProjectRunListener listener : listeners )
					listener.beforeTestSuite( this, runContext, testSuite );

				StringToObjectMap properties = new StringToObjectMap( runContext.getProperties() );
				properties.put( "#ProjectRunner#", this );
				WsdlTestSuiteRunner testSuiteRunner = testSuite.run( properties, false );
				results.add( testSuiteRunner );

				for( ProjectRunListener listener : listeners )
					listener.afterTestSuite( this, runContext, testSuiteRunner );

				if( testSuiteRunner.getStatus() == Status.FAILED && status == Status.RUNNING )
					status = Status.FAILED;
			}

			if( status == Status.RUNNING )
				status = Status.FINISHED;
		}
		catch( Throwable e )
		{
			SoapUI.logError( e );
			status = Status.FAILED;
			reason = e.toString();
		}
		finally
		{
			timeTaken = System.currentTimeMillis() - startTime;
			for( ProjectRunListener listener : listeners )
				listener.afterRun( this, runContext );
		}
	}

	public WsdlProject getProject()
	{
		return project;
	}

	public WsdlProject getTestRunnable()
	{
		return project;
	}

	public List<TestSuiteRunner> getResults()
	{
		return new ArrayList<TestSuiteRunner>( results );
	}

	public ProjectRunContext getRunContext()
	{
		return runContext;
	}

	public Status getStatus()
	{
		return status;
	}

	public long getTimeTaken()
	{
		return timeTaken;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public Status waitUntilFinished()
	{
		if( thread != null )
		{
			try
			{
				thread.join();
			}
			catch( InterruptedException e )
			{
				Thread.currentThread().interrupt();
			}
		}
		return status;
	}

	public void cancel( String reason )
	{
		if( !isRunning() )
			return;
		this.reason = reason;
		status = Status.CANCELED;
	}

	public void fail( String reason )
	{
		this.reason = reason;
		status = Status.FAILED;
	}

	public String getReason()
	{
		return reason;
	}

	public boolean isRunning()
	{
		return status == Status.RUNNING;
	}
}
