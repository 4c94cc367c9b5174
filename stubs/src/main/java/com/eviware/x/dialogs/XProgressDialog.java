// Stand-in for the SoapUI host core: a dialog showing progress while a worker runs.
package com.eviware.x.dialogs;

public interface XProgressDialog
{
	/**
	 * Runs the worker to its end, then calls its finished().
	 */
	public void run( Worker worker ) throws Exception;

	/**
	 * Shows the progress as a share of the dialog's length rather than as activity.
	 */
	public void setDeterminate();
}
