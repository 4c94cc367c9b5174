package com.eviware.soapui.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.support.listener.SoapUIListenerRegistry;

public class ApplicationLifecycleManagerTest
{
	private static ApplicationListener listener( final List<String> heard, final long shutdownMillis )
	{
		return new ApplicationListener()
		{
			public void applicationStarted()
			{
			}

			public void applicationShutdown()
			{
				try
				{
					Thread.sleep( shutdownMillis );
					heard.add( "shutdown after " + shutdownMillis );
				}
				catch( InterruptedException e )
				{
					heard.add( "interrupted" );
				}
			}
		};
	}

	/**
	 * The application listeners hear of the shutdown in parallel; the shutdown waits for a slow one only so long.
	 */
	@Test
	public void shutdownTellsTheListenersButDoesNotWaitForASlowOne()
	{
		List<String> heard = new CopyOnWriteArrayList<String>();
		SoapUIListenerRegistry registry = new SoapUIListenerRegistry();
		registry.addSingletonListener( ApplicationListener.class, listener( heard, 10 ) );
		registry.addSingletonListener( ApplicationListener.class, listener( heard, 20000 ) );
		ApplicationLifecycleManager manager = new ApplicationLifecycleManager( registry, SoapUI.getThreadPool(),
				new PluginManager( null, null, registry, null ) );

		long start = System.currentTimeMillis();
		manager.shutdown();
		assertTrue( System.currentTimeMillis() - start < 5000 );
		assertEquals( "shutdown after 10", heard.get( 0 ) );
	}
}
