package com.welvitro.ready.history.view;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ProgressDialog;
import com.eviware.soapui.tools.history.ComparedTestStepResult;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.history.TestRunSecurityResultMessage;
import com.welvitro.ready.ui.transactionlog.ItemDisplayWorker;
import com.welvitro.ready.ui.transactionlog.TransactionLogController;
import com.welvitro.ready.ui.transactionlog.TransactionLogView;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

/**
 * The transaction log of a project, test suite or test case: one line for each run started, step run and run ended,
 * as the runs of the model item post them on the event bus.
 */
public class ClientResultsView extends JPanel implements TransactionLogView, Releasable
{
	private final DefaultListModel<String> lines = new DefaultListModel<String>();
	private final JLabel runStatus = new JLabel( " " );
	private TransactionLogController controller;
	private ItemDisplayWorker displayWorker;

	@Inject
	public ClientResultsView( @Assisted ModelItem modelItem, ReadyApiEventBus eventBus )
	{
		super( new BorderLayout() );
		add( new JScrollPane( new JList<String>( lines ) ), BorderLayout.CENTER );
		add( runStatus, BorderLayout.NORTH );
		controller = new TransactionLogController( this, modelItem, eventBus, false );
		controller.setDisplayed( true );
	}

	/**
	 * The lines of the log.
	 */
	public ListModel<String> getLogLines()
	{
		return lines;
	}

	@Override
	public void displayTestStepResult( TestStepResult testStepResult, int stepCount, ImageIcon icon )
	{
		addLine( stepCount + ". " + testStepResult.getTestStep().getName() + " - " + testStepResult.getStatus() + " - "
				+ testStepResult.getTimeTaken() + " ms" );
		for( String message : testStepResult.getMessages() )
			addLine( "    " + message );
	}

	@Override
	public void displayText( String text, boolean comparison, Object owner )
	{
		addLine( text );
	}

	@Override
	public void displayWarnings( Collection<String> warnings, boolean comparison, Object owner )
	{
		for( String warning : warnings )
			addLine( "Warning: " + warning );
	}

	@Override
	public void clearLayout()
	{
		onEdt( new Runnable()
		{
			public void run()
			{
				lines.clear();
				runStatus.setText( " " );
			}
		} );
	}

	@Override
	public boolean isDisabled()
	{
		return controller == null;
	}

	@Override
	public void displayModelItemNode( ModelItem modelItem, boolean diff )
	{
		addLine( modelItem.getName() );
	}

	@Override
	public void testStepsUpdated( TestCase testCase )
	{
		// the lines name the steps as they ran; nothing to redraw
	}

	@Override
	public void addSecurityLogItem( TestRunSecurityResultMessage message )
	{
		addLine( String.valueOf( message.getItem() ) );
	}

	@Override
	public void stop()
	{
		if( displayWorker != null )
		{
			displayWorker.onCancel();
			displayWorker = null;
		}
	}

	@Override
	public void markRunAsFailed()
	{
		setRunStatus( "FAILED" );
	}

	@Override
	public void markRunAsStopped()
	{
		setRunStatus( "FINISHED" );
	}

	@Override
	public void handleAfterTestRun( boolean hasBaseline, Collection<ComparedTestStepResult> diffs, boolean comparison )
	{
		if( !hasBaseline )
			return;
		addLine( "Compared with the baseline: " + diffs.size() + " step(s) responded differently" );
		for( ComparedTestStepResult diff : diffs )
			addLine( "    " + diff.getTestStep().getName() );
	}

	/**
	 * Shows the items the log did not display at once, in the background with a progress dialog.
	 */
	@Override
	public void handleRemainingItems( int firstIndex, int lastIndex )
	{
		displayWorker = new ItemDisplayWorker( controller, new ProgressDialog() );
		try
		{
			UISupport.getDialogs().createProgressDialog( "Transaction Log", lastIndex - firstIndex,
					"Displaying the remaining items", true ).run( displayWorker );
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
		}
	}

	@Override
	public void release()
	{
		if( controller != null )
		{
			controller.release();
			controller = null;
		}
	}

	private void setRunStatus( final String status )
	{
		onEdt( new Runnable()
		{
			public void run()
			{
				runStatus.setText( status );
			}
		} );
	}

	private void addLine( final String line )
	{
		onEdt( new Runnable()
		{
			public void run()
			{
				lines.addElement( line );
			}
		} );
	}

	private static void onEdt( Runnable work )
	{
		if( SwingUtilities.isEventDispatchThread() )
			work.run();
		else
			SwingUtilities.invokeLater( work );
	}
}
