package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.history.ProjectRun;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.history.TestStepHistoryMessageExchange;
import com.eviware.soapui.impl.wsdl.history.TestSuiteRun;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.tools.history.ComparedTestStepResult;
import com.eviware.soapui.tools.history.TestRunDiffTool;
import com.welvitro.ready.actions.transactionlog.TestRunSelectionMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel of the compare view where the user picks a test run of the history; a selection there is posted as a
 * {@code TestRunSelectionMessage} naming this panel. Beside the runs it shows the transaction log of a run, each step
 * marked where its response differs from the baseline run's.
 */
public class SelectableTestRunPanel extends JPanel
{
	private final DefaultListModel<TestRun> runs = new DefaultListModel<TestRun>();
	private final JList<TestRun> runList = new JList<TestRun>( runs );
	private final DefaultListModel<String> transactionLog = new DefaultListModel<String>();
	private final TestRunDiffTool diffTool = new TestRunDiffTool();
	private boolean transactionLogActive;

	public SelectableTestRunPanel( final ModelItem owner, final ReadyApiEventBus eventBus )
	{
		super( new BorderLayout() );
		runList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		runList.setCellRenderer( new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent( JList<?> list, Object value, int index, boolean selected,
					boolean focused )
			{
				return super.getListCellRendererComponent( list, describe( ( TestRun )value ), index, selected, focused );
			}
		} );
		runList.addListSelectionListener( new ListSelectionListener()
		{
			@Override
			public void valueChanged( ListSelectionEvent e )
			{
				if( !e.getValueIsAdjusting() && runList.getSelectedValue() != null )
					eventBus.post( new TestRunSelectionMessage( owner, runList.getSelectedValue(),
							SelectableTestRunPanel.this ) );
			}
		} );
		add( new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, new JScrollPane( runList ), new JScrollPane( new JList<String>(
				transactionLog ) ) ), BorderLayout.CENTER );
	}

	/**
	 * Shows the runs to pick from, in the order given.
	 */
	public void setTestRuns( Collection<? extends TestRun> testRuns )
	{
		runs.clear();
		for( TestRun testRun : testRuns )
			runs.addElement( testRun );
	}

	/**
	 * Selects the run, as the user does; the selection is posted on the event bus.
	 */
	public void selectTestRun( TestRun testRun )
	{
		runList.setSelectedValue( testRun, true );
	}

	public ListModel<TestRun> getTestRuns()
	{
		return runs;
	}

	public ListModel<String> getTransactionLog()
	{
		return transactionLog;
	}

	public void clearTransactionLog()
	{
		transactionLog.clear();
	}

	/**
	 * Whether the transaction log is on show; while it is not, runs are not written into it.
	 */
	public void setTransactionLogActive( boolean transactionLogActive )
	{
		this.transactionLogActive = transactionLogActive;
	}

	public void populateTransactionLogWith( ProjectRun testRun, ProjectRun baseline, boolean comparison,
			ModelItem testStepModelItem )
	{
		if( !transactionLogActive )
			return;
		addRunLine( testRun );
		Set<String> changed = changedStepIds( baseline == null ? null : diffTool.produceDiff( baseline, testRun ) );
		for( TestSuiteRun testSuiteRun : testRun.getTestSuiteRuns() )
			addTestCaseRuns( testSuiteRun.getTestCaseRuns(), changed, testStepModelItem );
	}

	public void populateTransactionLogWith( TestSuiteRun testRun, TestSuiteRun baseline, boolean comparison,
			ModelItem testStepModelItem )
	{
		if( !transactionLogActive )
			return;
		addRunLine( testRun );
		Set<String> changed = changedStepIds( baseline == null ? null : diffTool.produceDiff( baseline, testRun ) );
		addTestCaseRuns( testRun.getTestCaseRuns(), changed, testStepModelItem );
	}

	public void populateTransactionLogWith( TestCaseRun testRun, TestCaseRun baseline, boolean comparison,
			ModelItem testStepModelItem )
	{
		if( !transactionLogActive )
			return;
		addRunLine( testRun );
		Set<String> changed = changedStepIds( baseline == null ? null : diffTool.produceDiff( baseline, testRun ) );
		addTestStepRuns( testRun, changed, testStepModelItem );
	}

	private void addTestCaseRuns( List<TestCaseRun> testCaseRuns, Set<String> changed, ModelItem testStepModelItem )
	{
		for( TestCaseRun testCaseRun : testCaseRuns )
		{
			transactionLog.addElement( "TestCase [" + testCaseRun.getModelItemName() + "] " + testCaseRun.getStatus() );
			addTestStepRuns( testCaseRun, changed, testStepModelItem );
		}
	}

	/**
	 * One line per step run; the line of the given step, when there is one, is marked.
	 */
	private void addTestStepRuns( TestCaseRun testCaseRun, Set<String> changed, ModelItem testStepModelItem )
	{
		int index = 1;
		for( TestStepHistoryMessageExchange stepRun : testCaseRun.getTestStepRuns() )
		{
			String stepId = stepRun.getModelItem() == null ? null : stepRun.getModelItem().getId();
			String line = index++ + ". " + stepRun.getTestStep().getName() + " - " + stepRun.getStatus() + " - "
					+ stepRun.getTimeTaken() + " ms";
			if( changed.contains( stepId ) )
				line += " [changed from baseline]";
			if( testStepModelItem != null && testStepModelItem.getId().equals( stepId ) )
				line = "> " + line;
			transactionLog.addElement( line );
		}
	}

	private void addRunLine( TestRun testRun )
	{
		transactionLog.addElement( describe( testRun ) );
	}

	private static Set<String> changedStepIds( List<ComparedTestStepResult> diffs )
	{
		Set<String> ids = new HashSet<String>();
		if( diffs != null )
		{
			for( ComparedTestStepResult diff : diffs )
				ids.add( diff.getTestStep().getId() );
		}
		return ids;
	}

	static String describe( TestRun testRun )
	{
		return testRun.getRunName() + " - " + DateUtil.formatFull( testRun.getStarted() ) + " - " + testRun.getStatus()
				+ ( testRun.isBaseline() ? " (baseline)" : "" );
	}
}
