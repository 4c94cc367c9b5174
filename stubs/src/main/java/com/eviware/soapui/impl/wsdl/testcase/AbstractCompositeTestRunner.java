// Stand-in for the SoapUI host core: a runner that runs the enabled items of a container (test suites, test cases), in order or at the same time.
package com.eviware.soapui.impl.wsdl.testcase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestRunnable;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * @param <T> the container that is run
 * @param <C> an item of the container
 * @param <R> the runner of an item
 * @param <L> the run listeners of the container
 */
public abstract class AbstractCompositeTestRunner<T extends TestRunnable, C extends TestRunnable, R extends TestRunner, L>
		extends AbstractTestRunner<T, R>
{
	private final Class<L> listenerClass;
	private final String runnerProperty;
	private List<L> listeners = new ArrayList<L>();

	/**
	 * @param runnerProperty the run property under which each item's run finds this runner
	 */
	protected AbstractCompositeTestRunner( T testRunnable, Class<L> listenerClass, String runnerProperty )
	{
		super( testRunnable );
		this.listenerClass = listenerClass;
		this.runnerProperty = runnerProperty;
	}

	protected abstract L[] getOwnListeners();

	protected abstract List<C> getItems();

	protected abstract boolean isDisabled( C item );

	protected abstract R runItem( C item, StringToObjectMap properties );

	protected abstract void beforeRun( L listener );

	protected abstract void beforeItem( L listener, C item );

	protected abstract void afterItem( L listener, R itemRunner );

	protected abstract void afterRun( L listener );

	@Override
	protected void runItems() throws InterruptedException
	{
		listeners = new ArrayList<L>( Arrays.asList( getOwnListeners() ) );
		listeners.addAll( SoapUI.getListenerRegistry().getListeners( listenerClass ) );

		for( L listener : listeners )
			beforeRun( listener );

		final List<String> failedItems = Collections.synchronizedList( new ArrayList<String>() );
		List<Thread> threads = new ArrayList<Thread>();
		for( final C item : getItems() )
		{
			if( !isRunning() )
				break;
			if( isDisabled( item ) )
				continue;

			for( L listener : listeners )
				beforeItem( listener, item );

			Runnable itemRun = new Runnable()
			{
				public void run()
				{
					StringToObjectMap properties = new StringToObjectMap( getRunContext().getProperties() );
					properties.put( runnerProperty, AbstractCompositeTestRunner.this );
					R itemRunner = runItem( item, properties );
					addResult( itemRunner );

					for( L listener : listeners )
						afterItem( listener, itemRunner );

					if( itemRunner.getStatus() == Status.FAILED )
						failedItems.add( item.getName() );
				}
			};
			if( isParallel() )
			{
				Thread thread = new Thread( itemRun, getClass().getSimpleName() + " for [" + item.getName() + "]" );
				threads.add( thread );
				thread.start();
			}
			else
				itemRun.run();
		}
		for( Thread thread : threads )
			thread.join();

		if( !failedItems.isEmpty() && getStatus() == Status.RUNNING )
			fail( String.join( ", ", failedItems ) + " failed" );
	}

	/**
	 * Whether the items run at the same time (the container's PARALLEL run type) rather than one after another.
	 */
	protected boolean isParallel()
	{
		return false;
	}

	@Override
	protected void runEnded()
	{
		for( L listener : listeners )
			afterRun( listener );
	}
}
