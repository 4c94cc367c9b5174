package com.welvitro.ready.actions.transactionlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;
import com.welvitro.ready.history.HistoryFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.Test;

public class TransactionLogActionsTest
{
	@Test
	public void theActionsActOnThePickedRun() throws Exception
	{
		HistoryFixture history = new HistoryFixture();
		history.testCase.getConfig().setSavedRecentRuns( 2 );
		String first = history.run();
		String second = history.run();
		TestRunHistoryEntryRepository runs = history.get( TestRunHistoryEntryRepository.class );
		String caseId = history.testCase.getId();
		// made by the injector, as the actions file has them made: they listen on the event bus
		SaveRecentRunAction save = history.get( SaveRecentRunAction.class );
		SetAsBaseLineAction baseline = history.get( SetAsBaseLineAction.class );
		RenameTestRunAction rename = history.get( RenameTestRunAction.class );
		DeleteTestRunAction delete = history.get( DeleteTestRunAction.class );
		assertFalse( delete.isEnabled() );

		pick( history, first );
		save.perform( null, null );
		baseline.perform( null, null );
		assertEquals( first, runs.findArchivedRuns( caseId ).get( 0 ).getExecutionId() );
		assertEquals( first, runs.findBaseline( caseId ).getExecutionId() );

		pick( history, second );
		answering( "Nightly", () -> rename.perform( null, null ) );
		assertEquals( "Nightly", runs.findByModelItemAndExecutionId( caseId, second ).getName() );

		TestStepRunHistoryEntryRepository stepRuns = history.get( TestStepRunHistoryEntryRepository.class );
		assertEquals( 2, stepRuns.findByExecutionId( second, false ).size() );
		answering( null, () -> delete.perform( null, null ) );
		assertTrue( stepRuns.findByExecutionId( second, false ).isEmpty() );
	}

	@Test
	public void cancellingTheRenameKeepsTheName() throws Exception
	{
		HistoryFixture history = new HistoryFixture();
		String run = history.run();
		TestRunHistoryEntryRepository runs = history.get( TestRunHistoryEntryRepository.class );
		String caseId = history.testCase.getId();
		String name = runs.findByModelItemAndExecutionId( caseId, run ).getName();
		RenameTestRunAction rename = history.get( RenameTestRunAction.class );

		pick( history, run );
		Timer canceller = new Timer( 200, e -> {
			for( Window window : Window.getWindows() )
				if( window instanceof JDialog && window.isShowing() )
					window.dispose();
		} );
		canceller.start();
		try
		{
			rename.perform( null, null );
		}
		finally
		{
			canceller.stop();
		}
		assertEquals( name, runs.findByModelItemAndExecutionId( caseId, run ).getName() );
	}

	/**
	 * Picks the run as the history or compare view does.
	 */
	private static void pick( HistoryFixture history, String executionId )
	{
		TestRun run = null;
		for( TestRun each : history.get( LatestRunsProvider.class ).getRuns( history.testCase, false, false ).getTestRuns() )
			if( each.getExecutionId().equals( executionId ) )
				run = each;
		for( TestRun each : history.get( LatestRunsProvider.class ).getRuns( history.testCase, true, false ).getTestRuns() )
			if( each.getExecutionId().equals( executionId ) )
				run = each;
		history.get( ReadyApiEventBus.class ).post( new TestRunSelectionMessage( history.testCase, run, null ) );
	}

	/**
	 * Runs the job, answering the dialog it opens as the user would: the text typed, then the first button (OK, Yes).
	 */
	private static void answering( final String text, Runnable job )
	{
		Timer answerer = new Timer( 200, e -> {
			for( Window window : Window.getWindows() )
				if( window instanceof JDialog && window.isShowing() )
				{
					if( text != null )
						find( window, JTextField.class ).setText( text );
					find( window, AbstractButton.class ).doClick();
				}
		} );
		answerer.start();
		try
		{
			job.run();
		}
		finally
		{
			answerer.stop();
		}
	}

	private static <T> T find( Container container, Class<T> type )
	{
		for( Component component : container.getComponents() )
		{
			if( type.isInstance( component ) )
				return type.cast( component );
			if( component instanceof Container )
			{
				T found = find( ( Container )component, type );
				if( found != null )
					return found;
			}
		}
		return null;
	}
}
