// Stand-in for the SoapUI host core: what a worker is handed to report its progress through.
package com.eviware.x.dialogs;

public interface XProgressMonitor
{
	/**
	 * Shows how far the worker got, with an optional text (null for none).
	 */
	public void setProgress( int value, String text );
}
