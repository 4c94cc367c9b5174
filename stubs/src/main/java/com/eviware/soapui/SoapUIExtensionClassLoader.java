// Stand-in for the SoapUI host core: makes the class loader of SoapUI (and its extensions) the thread's context loader.
package com.eviware.soapui;

public class SoapUIExtensionClassLoader
{
	/**
	 * The thread's context class loader before {@link SoapUIExtensionClassLoader#ensure()}.
	 */
	public static class SoapUIClassLoaderState
	{
		private final Thread thread = Thread.currentThread();
		private final ClassLoader previous = thread.getContextClassLoader();

		public void restore()
		{
			thread.setContextClassLoader( previous );
		}
	}

	/**
	 * Sets the context class loader of the current thread to the one of SoapUI until the state is restored.
	 */
	public static SoapUIClassLoaderState ensure()
	{
		SoapUIClassLoaderState state = new SoapUIClassLoaderState();
		Thread.currentThread().setContextClassLoader( SoapUI.class.getClassLoader() );
		return state;
	}
}
