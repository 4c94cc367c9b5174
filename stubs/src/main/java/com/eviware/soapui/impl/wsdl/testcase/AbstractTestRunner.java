// Stand-in for the SoapUI host core: what every runner shares (status, timing, start in a thread, cancel and fail).
package com.eviware.soapui.impl.wsdl.testcase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.testsuite.TestRunnable;
import com.eviware.soapui.model.testsuite.TestRunner;

/**
 * @param <T> what is run
 * @param <R> what one item of the run gives back
 */
public abstract class AbstractTestRunner<T extends TestRunnable, R> implements TestRunner
{
	private final T testRunnable;
	private final List<R> results = Collections.synchronizedList( new ArrayList<R>() );
	private volatile Status status = Status.INITIALIZED;
	private volatile String reason;
	private volatile Throwable error;
	private long startTime;
	private long timeTaken;
	private Thread thread;

	protected AbstractTestRunner( T testRunnable )
	{
		this.testRunnable = testRunnable;
	}

	/**
	 * Tells the listeners that the run begins and runs the items while the run is running.
	 */
	protected abstract void runItems() throws Exception;

	/**
	 * Called when the run has ended, before the time taken is taken.
	 */
	protected void itemsEnded()
	{
	}

	/**
	 * Tells the listeners that the run has ended.
	 */
	protected abstract void runEnded();

	/**
	 * Called when a running run is canceled.
	 */
	protected void canceled()
	{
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
					runAll();
				}
			}, getClass().getSimpleName() + " for [" + testRunnable.getName() + "]" );
			thread.start();
		}
		else
			runAll();
	}

	private void runAll()
	{
		startTime = System.currentTimeMillis();
		try
		{
			runItems();
			if( status == Status.RUNNING )
				status = Status.FINISHED;
		}
		catch( Throwable e )
		{
			SoapUI.logError( e );
			status = Status.FAILED;
			reason = e.toString();
			error = e;
		}
		finally
		{
			itemsEnded();
			timeTaken = System.currentTimeMillis() - startTime;
			runEnded();
			SoapUI.getTestMonitor().modelItemStopped( testRunnable.getId() );
		}
	}

	protected void addResult( R result )
	{
		results.add( result );
	}

	public T getTestRunnable()
	{
		return testRunnable;
	}

	public List<R> getResults()
	{
		return new ArrayList<R>( results );
	}

	public int getResultCount()
	{
		return results.size();
	}

	public Status getStatus()
	{
		return status;
	}

	protected void setStatus( Status status )
	{
		this.status = status;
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
		canceled();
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

	/**
	 * What broke the run off, or null when nothing did.
	 */
	public Throwable getError()
	{
		return error;
	}

	public boolean isRunning()
	{
		return status == Status.RUNNING;
	}

	private boolean startedFromGui;

	/**
	 * Whether the run ended failed.
	 */
	public boolean isFailed()
	{
		return getStatus() == Status.FAILED;
	}

	/**
	 * Notes that the run was started from a desktop panel.
	 */
	public void setStartedFromGui( boolean startedFromGui )
	{
		this.startedFromGui = startedFromGui;
	}
}
