package com.eviware.soapui.impl.wsdl.panels.testcase;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.debug.DebugTestCaseRunner;
import com.eviware.soapui.debug.ui.BreakPointIconRenderer;
import com.eviware.soapui.debug.ui.BreakPointMouseAdapter;
import com.eviware.soapui.impl.support.ProFeatureHintTestRunListener;
import com.eviware.soapui.impl.support.RequestHintComponent;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateDisabledReportAction;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.history.TestStepHistoryMessageExchange;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.reporting.reports.testcase.WsdlTestCaseReport;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.welvitro.ready.history.TransactionLogPanel;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

/**
 * The Pro desktop panel of a test case: its test steps with their breakpoints, and the transaction log, which lists the
 * result of each step of the latest run (with the messages that say why a step failed) as the steps finish, or the
 * steps of a run picked in the history. As the request panels do, it hints at assertions while a trial licence runs.
 */
public class ProWsdlTestCaseDesktopPanel extends ModelItemDesktopPanel<WsdlTestCase> implements TransactionLogPanel
{
	public static final String TRANSACTION_LOG_VIEW = "Transaction Log";

	private final JTabbedPane views = new JTabbedPane();
	private final DefaultListModel<String> transactionLog = new DefaultListModel<String>();
	private final LogListener logListener = new LogListener();
	private ProFeatureHintTestRunListener hintListener;
	private DebugTestCaseRunner debugRunner;
	private WsdlTestCaseReport testCaseReport;

	public ProWsdlTestCaseDesktopPanel( WsdlTestCase testCase, LicenseManagerServiceFactory licenseManagerServiceFactory )
	{
		super( testCase );
		views.addTab( "Test Steps", new JScrollPane( buildStepsTable( testCase ) ) );
		views.addTab( TRANSACTION_LOG_VIEW, new JScrollPane( new JList<String>( transactionLog ) ) );
		add( views, BorderLayout.CENTER );
		testCase.addTestRunListener( logListener );

		RequestHintComponent hintComponent = new RequestHintComponent( testCase );
		hintComponent.getComponent().setVisible( false );
		add( hintComponent.getComponent(), BorderLayout.SOUTH );
		if( LicenseUtil.trialLicenseExists( licenseManagerServiceFactory
				.getLicenseManagerServiceForModule( LicensedModule.SoapUIPro ) ) )
		{
			hintListener = new ProFeatureHintTestRunListener( hintComponent );
			testCase.addTestRunListener( hintListener );
		}
	}

	/**
	 * The test steps, a row each; in a Pro test case a click in the first column sets or clears the step's
	 * breakpoint, where a run started with Debug stops until Resume. Its tool bar has Create Report, as the test
	 * suite panel has.
	 */
	private JXTable buildStepsTable( final WsdlTestCase testCase )
	{
		JXTable table = new JXTable( new AbstractTableModel()
		{
			public int getRowCount()
			{
				return testCase.getTestStepCount();
			}

			public int getColumnCount()
			{
				return 2;
			}

			@Override
			public String getColumnName( int column )
			{
				return column == 0 ? "" : "Test Step";
			}

			public Object getValueAt( int row, int column )
			{
				return column == 0 ? null : testCase.getTestStepAt( row ).getName();
			}
		} );
		if( testCase instanceof WsdlTestCasePro )
		{
			table.getColumnModel().getColumn( 0 ).setCellRenderer( new BreakPointIconRenderer( ( WsdlTestCasePro )testCase ) );
			table.getColumnModel().getColumn( 0 ).setMaxWidth( 20 );
			table.addMouseListener( new BreakPointMouseAdapter( table, ( WsdlTestCasePro )testCase ) );

			JPanel toolbar = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
			// runs the test case in the background; the run goes into the run history as other runs do
			toolbar.add( new JButton( new AbstractAction( "Run" )
			{
				public void actionPerformed( ActionEvent e )
				{
					testCase.run( new StringToObjectMap(), true );
				}
			} ) );
			toolbar.add( new JButton( new AbstractAction( "Debug" )
			{
				public void actionPerformed( ActionEvent e )
				{
					debugRunner = new DebugTestCaseRunner( testCase, new StringToObjectMap() );
					debugRunner.start();
				}
			} ) );
			toolbar.add( new JButton( new AbstractAction( "Resume" )
			{
				public void actionPerformed( ActionEvent e )
				{
					if( debugRunner != null )
						debugRunner.resume();
				}
			} ) );
			if( SoapUI.getSettings().getBoolean( "Disable Reporting" ) )
				toolbar.add( UISupport.createToolbarButton( new CreateDisabledReportAction() ) );
			else
			{
				testCaseReport = new WsdlTestCaseReport( ( WsdlTestCasePro )testCase );
				toolbar.add( UISupport.createToolbarButton( new CreateReportAction( testCaseReport, LicensedModule.SoapUIPro ) ) );
			}
			add( toolbar, BorderLayout.NORTH );
		}
		return table;
	}

	/**
	 * Shows the transaction log. The panel keeps the log of the test case's latest run only, so the run asked for and
	 * the item it belongs to only say that the log of a run is wanted.
	 */
	public void showSingleTransactionLog( TestRun run, ModelItem modelItem )
	{
		views.setSelectedIndex( views.indexOfTab( TRANSACTION_LOG_VIEW ) );
	}

	/**
	 * Shows a run of the history (Show Test Run) in the transaction log: the run, then each step's result and
	 * messages.
	 */
	public void showTransactionLog( TestRun testRun, ModelItem owner )
	{
		transactionLog.clear();
		if( testRun != null )
			transactionLog.addElement( testRun.getRunName() + " - " + DateUtil.formatFull( testRun.getStarted() ) + " - "
					+ testRun.getStatus() );
		if( testRun instanceof TestCaseRun )
			for( TestStepHistoryMessageExchange stepRun : ( ( TestCaseRun )testRun ).getTestStepRuns() )
				addResult( stepRun );
		views.setSelectedIndex( views.indexOfTab( TRANSACTION_LOG_VIEW ) );
	}

	/**
	 * A line for the step's status, and one for each of its messages, which say why it failed.
	 */
	private void addResult( TestStepResult result )
	{
		transactionLog.addElement( result.getTestStep().getName() + ": " + result.getStatus() );
		if( result.getMessages() != null )
			for( String message : result.getMessages() )
				transactionLog.addElement( "    " + message );
	}

	@Override
	protected boolean release()
	{
		getModelItem().removeTestRunListener( logListener );
		if( hintListener != null )
			getModelItem().removeTestRunListener( hintListener );
		if( testCaseReport != null )
			testCaseReport.release();
		return super.release();
	}

	private class LogListener extends TestRunListenerAdapter
	{
		@Override
		public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					transactionLog.clear();
				}
			} );
		}

		@Override
		public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, final TestStepResult result )
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					addResult( result );
				}
			} );
		}
	}
}
