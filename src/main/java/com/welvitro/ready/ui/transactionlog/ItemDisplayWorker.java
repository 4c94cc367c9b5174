/*
 * A background worker passes transaction log items that are not yet shown to the controller in
 * chunks of 200. Each chunk runs on the Swing event thread, and progress is reported after each
 * one. onCancel sets a flag that is checked before each chunk, tells the controller to cancel the
 * display, and hides the progress dialog; finished hides it as well.
 */
package com.welvitro.ready.ui.transactionlog;

import com.eviware.soapui.support.components.ProgressDialog;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class ItemDisplayWorker implements Worker
{
	private final TransactionLogController controller;
	private final ProgressDialog progressDialog;
	private volatile boolean canceled;

	// How many items at once to pass to the table
	private static final int DISPLAY_CHUNK_SIZE = 200;

	public ItemDisplayWorker( TransactionLogController controller, ProgressDialog progressDialog )
	{
		this.controller = controller;
		this.progressDialog = progressDialog;
		this.canceled = false;
	}

	@Override
	public Object construct( XProgressMonitor monitor )
	{
		// For example, with the last visible index 99 and 550 items, start is 100 and workLength
		// 450. Chunks end at 300, 500 and 550, giving 44%, 89% and 100%.
		int startIndex = controller.getLastVisibleIndex() + 1;
		int workLength = controller.getItemCount() - startIndex;

		// The item count is read again on every pass, so the loop bound follows the controller's
		// current count.
		for( int i = startIndex; i < controller.getItemCount(); )
		{
			if( canceled )
				return null;

			i = Math.min( i + DISPLAY_CHUNK_SIZE, controller.getItemCount() );
			final int until = i;

			Runnable work = new Runnable()
			{
				@Override
				public void run()
				{
					// The start index comes from the controller each time rather than from the
					// previous chunk's end.
					controller.displayItems( controller.getLastVisibleIndex() + 1, until );
				}
			};

			try
			{
				// invokeAndWait waits for each chunk to be displayed before the next is queued. An
				// interrupt ends the work, while an error thrown by displayItems is printed and
				// the loop goes on.
				SwingUtilities.invokeAndWait( work );
			}
			catch( InterruptedException e )
			{
				return null;
			}
			catch( InvocationTargetException e )
			{
				e.printStackTrace();
			}

			// Multiplies by 100 so that we're using percents
			int percent = (int)Math.round( 100 * ( (double)( i - startIndex ) / workLength ) );
			// The monitor receives the absolute item index as its progress value, with the
			// percentage as text.
			monitor.setProgress( i, percent + "%" );
		}

		return null;
	}

	@Override
	public void finished()
	{
		progressDialog.setVisible( false );
	}

	@Override
	public boolean onCancel()
	{
		canceled = true;
		controller.cancelDisplay();
		progressDialog.setVisible( false );

		return true;
	}
}
