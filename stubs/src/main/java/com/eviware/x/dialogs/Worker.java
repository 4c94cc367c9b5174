// Stand-in for the SoapUI host core: a job run by a progress dialog.
package com.eviware.x.dialogs;

public interface Worker
{
	public Object construct( XProgressMonitor monitor );

	public void finished();

	/**
	 * Asks the worker to stop; returns whether it will.
	 */
	public boolean onCancel();

	public static abstract class WorkerAdapter implements Worker
	{
		public void finished()
		{
		}

		public boolean onCancel()
		{
			return false;
		}
	}
}
