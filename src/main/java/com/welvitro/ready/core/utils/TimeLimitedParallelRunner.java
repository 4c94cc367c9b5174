package com.welvitro.ready.core.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Runs tasks in parallel on an executor and waits for them at most a given time; then tells which tasks completed
 * and which did not (those are cancelled).
 */
public class TimeLimitedParallelRunner
{
	private static final Logger log = Logger.getLogger( TimeLimitedParallelRunner.class );
	private final List<Runnable> tasks;
	private final ExecutorService executor;
	private final long timeout;
	private final List<Runnable> completedTasks = new ArrayList<Runnable>();
	private final List<Runnable> unfinishedTasks = new ArrayList<Runnable>();

	public TimeLimitedParallelRunner( List<Runnable> tasks, ExecutorService executor, long timeoutMillis )
	{
		this.tasks = tasks;
		this.executor = executor;
		this.timeout = timeoutMillis;
	}

	public void runAllWithTimeOut()
	{
		List<Future<?>> futures = new ArrayList<Future<?>>();
		for( Runnable task : tasks )
			futures.add( executor.submit( task ) );

		long deadline = System.currentTimeMillis() + timeout;
		for( int i = 0; i < tasks.size(); i++ )
		{
			Future<?> future = futures.get( i );
			try
			{
				future.get( Math.max( 0, deadline - System.currentTimeMillis() ), TimeUnit.MILLISECONDS );
				completedTasks.add( tasks.get( i ) );
			}
			catch( InterruptedException e )
			{
				Thread.currentThread().interrupt();
				future.cancel( true );
				unfinishedTasks.add( tasks.get( i ) );
			}
			catch( Exception e )
			{
				if( !( e instanceof java.util.concurrent.TimeoutException ) )
					log.error( "Task " + tasks.get( i ) + " failed", e );
				future.cancel( true );
				unfinishedTasks.add( tasks.get( i ) );
			}
		}
	}

	public Collection<Runnable> getCompletedTasks()
	{
		return completedTasks;
	}

	public Collection<Runnable> getUnfinishedTasks()
	{
		return unfinishedTasks;
	}
}
