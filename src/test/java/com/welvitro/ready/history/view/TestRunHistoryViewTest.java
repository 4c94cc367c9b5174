package com.welvitro.ready.history.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestSuiteRun;
import com.eviware.soapui.impl.wsdl.panels.project.TransactionLogRunListener;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.welvitro.ready.actions.transactionlog.TestRunSelectionMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.db.model.TestStepRunHistoryEntry;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;
import com.welvitro.ready.history.HistoryFixture;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

import org.junit.Test;

public class TestRunHistoryViewTest
{
	public static class Selections
	{
		public final List<TestRunSelectionMessage> messages = new ArrayList<TestRunSelectionMessage>();

		@Handler
		public void handle( TestRunSelectionMessage message )
		{
			messages.add( message );
		}
	}

	@Test
	public void twoRunsOfATestCaseAreStoredWithTheirStepsAndTheHistoryListsThemNewestFirst() throws Exception
	{
		HistoryFixture history = new HistoryFixture();
		history.testCase.getConfig().setSavedRecentRuns( 2 );
		String first = history.run();
		String second = history.run();

		for( String run : new String[] { first, second } )
		{
			List<TestStepRunHistoryEntry> steps = history.get( TestStepRunHistoryEntryRepository.class )
					.findByExecutionId( run, true );
			assertEquals( 2, steps.size() );
			assertEquals( "Properties", steps.get( 0 ).getTestStepName() );
			assertEquals( "OK", steps.get( 1 ).getStatus() );
			assertEquals( "[Copy] transferred [Oslo]", steps.get( 1 ).getTestStepRunMessages().get( 0 ).getMessage() );
		}

		TestRunHistoryView view = history.get( SoapUIProViewFactory.class ).createTestRunHistoryView( history.project );
		JTable table = view.getTable();
		assertEquals( 2, table.getRowCount() );
		assertEquals( "Case", table.getValueAt( 0, 1 ) );

		// picking the top row picks the newest run, for the transaction log actions
		Selections selections = new Selections();
		history.get( ReadyApiEventBus.class ).register( selections );
		table.setRowSelectionInterval( 0, 0 );
		assertEquals( second, selections.messages.get( 0 ).getTarget().getExecutionId() );
		assertEquals( history.testCase, selections.messages.get( 0 ).getOwner() );
		view.release();
	}

	@Test
	public void theTransactionLogFollowsASuiteRunAndTheCompareViewShowsAPickedRun() throws Exception
	{
		HistoryFixture history = new HistoryFixture();
		SoapUIProViewFactory viewFactory = history.get( SoapUIProViewFactory.class );
		TestRunViews views = viewFactory.createTestRunViews( history.project, viewFactory );
		WsdlTestSuite suite = history.project.getTestSuiteAt( 0 );
		suite.addTestSuiteRunListener( new TransactionLogRunListener( history.project,
				history.get( ReadyApiEventBus.class ), false ) );

		suite.run( new StringToObjectMap(), false );
		flushEdt();

		ListModel<String> log = ( ( ClientResultsView )views.getTransactionLogView().getComponent( 0 ) ).getLogLines();
		List<String> lines = new ArrayList<String>();
		for( int i = 0; i < log.getSize(); i++ )
			lines.add( log.getElementAt( i ) );
		assertEquals( "Suite", lines.get( 0 ) );
		assertTrue( lines.get( 1 ).startsWith( "TestSuite [Suite] started at " ) );
		assertEquals( "Case", lines.get( 2 ) );
		assertTrue( lines.get( 5 ).startsWith( "2. Transfer - OK - " ) );
		assertEquals( "    [Copy] transferred [Oslo]", lines.get( 6 ) );
		assertTrue( lines.get( lines.size() - 1 ).startsWith( "TestSuite [Suite] finished with status [FINISHED]" ) );

		// showing a run of the history writes its steps into the compare view's log
		TestSuiteRun run = history.get( LatestRunsProvider.class ).getLatestRun( suite );
		views.handleTabSelection( TestRunViews.COMPARE_VIEW );
		views.showTransactionLog( run, null );
		SelectableTestRunPanel panel = ( ( AbstractCompareTestRunView )views.getCompareView().getComponent( 0 ) ).selectableTestRunPanel;
		assertEquals( 4, panel.getTransactionLog().getSize() );
		assertEquals( "TestCase [Case] FINISHED", panel.getTransactionLog().getElementAt( 1 ) );
		assertTrue( panel.getTransactionLog().getElementAt( 3 ).startsWith( "2. Transfer - OK - " ) );
		views.release();
	}

	@Test
	public void showingASuiteRunPickedInTheHistoryShowsItsSteps() throws Exception
	{
		HistoryFixture history = new HistoryFixture();
		history.project.getTestSuiteAt( 0 ).run( new StringToObjectMap(), false );
		SoapUIProViewFactory viewFactory = history.get( SoapUIProViewFactory.class );
		TestRunViews views = viewFactory.createTestRunViews( history.project, viewFactory );
		views.handleTabSelection( TestRunViews.HISTORY_VIEW );
		JTable table = ( ( TestRunHistoryView )views.getHistoryView().getComponent( 0 ) ).getTable();

		// Show Test Run shows the run picked in the history, as its selection message gives it
		Selections selections = new Selections();
		history.get( ReadyApiEventBus.class ).register( selections );
		for( int row = 0; row < table.getRowCount(); row++ )
			if( "Suite".equals( table.getValueAt( row, 1 ) ) )
				table.setRowSelectionInterval( row, row );
		views.handleTabSelection( TestRunViews.COMPARE_VIEW );
		views.showTransactionLog( selections.messages.get( 0 ).getTarget(), null );

		SelectableTestRunPanel panel = ( ( AbstractCompareTestRunView )views.getCompareView().getComponent( 0 ) ).selectableTestRunPanel;
		assertEquals( 4, panel.getTransactionLog().getSize() );
		assertTrue( panel.getTransactionLog().getElementAt( 3 ).startsWith( "2. Transfer - OK - " ) );
		views.release();
	}

	private static void flushEdt() throws Exception
	{
		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
			}
		} );
	}
}
