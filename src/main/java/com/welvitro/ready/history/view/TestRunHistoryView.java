package com.welvitro.ready.history.view;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.ModelItemRunHistory;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.welvitro.ready.actions.SoapUIActionGroups;
import com.welvitro.ready.actions.transactionlog.TestRunSelectionMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.history.TestRunFailedMessage;
import com.welvitro.ready.history.TestRunStoppedMessage;
import com.welvitro.ready.history.TestRunUpdateMessage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import net.engio.mbassy.listener.Handler;

/**
 * The history of a project: the recent and saved runs of the project, its test suites and its test cases in one
 * table, newest first. Picking a run posts a {@code TestRunSelectionMessage}, which the transaction log actions act on;
 * a popup click offers them.
 */
public class TestRunHistoryView extends JPanel implements Releasable
{
	private static final String[] COLUMNS = { "Run", "Item", "Started", "Status", "Baseline", "Saved" };

	private final WsdlProjectPro project;
	private final LatestRunsProvider runsProvider;
	private final ReadyApiEventBus eventBus;
	private final List<HistoryRow> rows = new ArrayList<HistoryRow>();
	private final HistoryTableModel tableModel = new HistoryTableModel();
	private final JTable table = new JTable( tableModel );

	@Inject
	public TestRunHistoryView( @Assisted WsdlProjectPro project, LatestRunsProvider runsProvider, ReadyApiEventBus eventBus )
	{
		super( new BorderLayout() );
		this.project = project;
		this.runsProvider = runsProvider;
		this.eventBus = eventBus;
		table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		table.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
			@Override
			public void valueChanged( ListSelectionEvent e )
			{
				int row = table.getSelectedRow();
				if( !e.getValueIsAdjusting() && row >= 0 && row < rows.size() )
					TestRunHistoryView.this.eventBus.post( new TestRunSelectionMessage( rows.get( row ).owner,
							rows.get( row ).testRun, null ) );
			}
		} );
		table.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mousePressed( MouseEvent e )
			{
				showRunActions( e );
			}

			@Override
			public void mouseReleased( MouseEvent e )
			{
				showRunActions( e );
			}
		} );
		add( new JScrollPane( table ), BorderLayout.CENTER );
		reload();
		eventBus.register( this );
	}

	public JTable getTable()
	{
		return table;
	}

	/**
	 * On a popup click, picks the run under the mouse and offers the actions for a recent or a saved run.
	 */
	private void showRunActions( MouseEvent e )
	{
		int row = table.rowAtPoint( e.getPoint() );
		if( !e.isPopupTrigger() || row < 0 )
			return;
		final HistoryRow historyRow = rows.get( row );
		// the actions act on the run they heard of last: tell them of this one even when its row was selected already
		if( table.getSelectedRow() == row )
			eventBus.post( new TestRunSelectionMessage( historyRow.owner, historyRow.testRun, null ) );
		else
			table.setRowSelectionInterval( row, row );
		SoapUIActionGroup<?> group = SoapUI.getActionRegistry().getActionGroup(
				historyRow.saved ? SoapUIActionGroups.ARCHIVED_TEST_RUNS_ACTIONS : SoapUIActionGroups.RECENT_TEST_RUNS_ACTIONS );
		if( group == null )
			return;
		JPopupMenu menu = new JPopupMenu();
		for( final SoapUIAction action : group.getActions() )
		{
			JMenuItem item = new JMenuItem( action.getName() );
			item.addActionListener( new ActionListener()
			{
				@Override
				@SuppressWarnings( "unchecked" )
				public void actionPerformed( ActionEvent event )
				{
					action.perform( historyRow.owner, null );
				}
			} );
			menu.add( item );
		}
		menu.show( table, e.getX(), e.getY() );
	}

	@Handler
	public void handleTestRunUpdate( TestRunUpdateMessage message )
	{
		reload();
	}

	/**
	 * A run of the project or of one of its items (a suite panel's run says its suite) has ended: its run is in the
	 * history now.
	 */
	@Handler
	public void handleTestRunStopped( TestRunStoppedMessage message )
	{
		if( message.isAdressedTo( project ) || isOfProject( message.getOwner() ) )
			reloadLater();
	}

	@Handler
	public void handleTestRunFailed( TestRunFailedMessage message )
	{
		if( message.isAdressedTo( project ) || isOfProject( message.getOwner() ) )
			reloadLater();
	}

	private boolean isOfProject( ModelItem modelItem )
	{
		for( ModelItem item = modelItem; item != null; item = item.getParent() )
			if( item == project )
				return true;
		return false;
	}

	/**
	 * Reloads in the Swing thread, as the runs end in their own.
	 */
	private void reloadLater()
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				reload();
			}
		} );
	}

	/**
	 * Reads the runs from the history again, with their step runs, which the transaction log shows of a picked run.
	 */
	public void reload()
	{
		List<HistoryRow> newRows = new ArrayList<HistoryRow>();
		addRuns( newRows, project, runsProvider.getRuns( project, false, true ), false );
		addRuns( newRows, project, runsProvider.getRuns( project, true, true ), true );
		for( WsdlTestSuite testSuite : project.getTestSuiteList() )
		{
			addRuns( newRows, testSuite, runsProvider.getRuns( testSuite, false, true ), false );
			addRuns( newRows, testSuite, runsProvider.getRuns( testSuite, true, true ), true );
			for( TestCase each : testSuite.getTestCaseList() )
			{
				WsdlTestCase testCase = ( WsdlTestCase )each;
				addRuns( newRows, testCase, runsProvider.getRuns( testCase, false, true ), false );
				addRuns( newRows, testCase, runsProvider.getRuns( testCase, true, true ), true );
			}
		}
		Collections.sort( newRows );
		rows.clear();
		rows.addAll( newRows );
		tableModel.fireTableDataChanged();
	}

	private static void addRuns( List<HistoryRow> rows, ModelItem owner, ModelItemRunHistory<?> history, boolean saved )
	{
		for( TestRun testRun : history.getTestRuns() )
			rows.add( new HistoryRow( owner, testRun, saved ) );
	}

	@Override
	public void release()
	{
		eventBus.unregister( this );
	}

	private static class HistoryRow implements Comparable<HistoryRow>
	{
		private final ModelItem owner;
		private final TestRun testRun;
		private final boolean saved;

		HistoryRow( ModelItem owner, TestRun testRun, boolean saved )
		{
			this.owner = owner;
			this.testRun = testRun;
			this.saved = saved;
		}

		@Override
		public int compareTo( HistoryRow other )
		{
			return AbstractCompareTestRunView.NEWEST_FIRST.compare( testRun, other.testRun );
		}
	}

	private class HistoryTableModel extends AbstractTableModel
	{
		@Override
		public int getRowCount()
		{
			return rows.size();
		}

		@Override
		public int getColumnCount()
		{
			return COLUMNS.length;
		}

		@Override
		public String getColumnName( int column )
		{
			return COLUMNS[column];
		}

		@Override
		public Object getValueAt( int rowIndex, int columnIndex )
		{
			HistoryRow row = rows.get( rowIndex );
			switch( columnIndex )
			{
			case 0 :
				return row.testRun.getRunName();
			case 1 :
				return row.owner.getName();
			case 2 :
				return DateUtil.formatFull( row.testRun.getStarted() );
			case 3 :
				return String.valueOf( row.testRun.getStatus() );
			case 4 :
				return row.testRun.isBaseline() ? "yes" : "";
			default :
				return row.saved ? "yes" : "";
			}
		}
	}
}
