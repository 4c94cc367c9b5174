/*
 * Builds the project tab that lists test suites, with editors for description, setup and teardown
 * scripts and tags, plus transaction-log, compare, history and coverage tabs. The run and debug
 * actions start the project through the model item and keep the returned runner in projectRunner.
 * InternalProjectRunListener reacts only to events from that runner: it drives the progress bar,
 * switches actions through beforeRun and afterRun, and posts start, stop and failure messages on
 * the event bus. When coverage is available, each test case gets a listener that adds every step
 * result to ProjectCoverage, and afterRun stores per-interface counts in the repository.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.InterfaceCoverage;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.panels.CoveragePanel;
import com.eviware.soapui.impl.coverage.panels.EnableableCoveragePanel;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateDisabledReportAction;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.ProjectRun;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.panels.support.MockProjectRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.testcase.ServiceVDependencyChecker;
import com.eviware.soapui.impl.wsdl.testcase.WsdlProjectRunContext;
import com.eviware.soapui.impl.wsdl.testcase.WsdlProjectRunner;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteRunListenerAdapter;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.ready.virt.ReadyApiVirtRunner;
import com.eviware.soapui.reporting.reports.project.WsdlProjectReport;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JFocusableComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.TagsEditorComponent;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.tools.AbstractScriptDebugger;
import com.eviware.soapui.tools.history.TestRunDiffTool;
import com.eviware.soapui.ui.CallToActionPanelHelper;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.support.ModelItemTabViewDesktopPanel;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.welvitro.functional.actions.toolbar.notification.TestModelItemStartedMessage;
import com.welvitro.functional.actions.toolbar.notification.TestModelItemStoppedMessage;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.db.model.CoverageResult;
import com.welvitro.ready.db.repository.CoverageResultRepository;
import com.welvitro.ready.history.AfterTestRunMessage;
import com.welvitro.ready.history.TestRunFailedMessage;
import com.welvitro.ready.history.TestRunStartedMessage;
import com.welvitro.ready.history.TestRunStoppedMessage;
import com.welvitro.ready.history.TransactionLogPanel;
import com.welvitro.ready.history.view.TestRunViews;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ui.panel.RunnableDesktopPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.text.Document;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Tab panel over a WsdlProjectPro. TransactionLogPanel lets showTransactionLog send a run to the
 * Compare tab; RunnableDesktopPanel supplies runModelItem, cancel and the toolbar and
 * progress-panel getters.
 */
@ReadyApiEventHandler
public class ProWsdlProjectTestSuitesTabPanel extends ModelItemTabViewDesktopPanel<WsdlProjectPro> implements TransactionLogPanel, RunnableDesktopPanel
{
	/**
	 * Tab keys passed to addTabView in addTabs; the same strings identify the tabs to
	 * handleTabSelection.
	 */
	public static final String TESTSUITES_VIEW = "TestSuites";
	public static final String COVERAGE_VIEW = "Project Coverage";

	/**
	 * Created in buildToolbar. During a run its maximum is the enabled suite count and its value
	 * is the number of finished suites.
	 */
	private JProgressBar progressBar;

	private JProjectTestSuiteList testSuiteList;
	/**
	 * The three actions are created as fields, so they exist before buildDesktopPanelUI runs in
	 * the constructor and buildToolbar sets their enabled state.
	 */
	private RunAction runAction = new RunAction();
	private CancelAction cancelAction = new CancelAction();
	private DebugAction debugAction = new DebugAction();

	/**
	 * Registered on the project in the constructor and removed in release.
	 */
	private final InternalProjectListener projectListener = new InternalProjectListener();
	private GroovyEditorComponent tearDownScriptEditor;
	private GroovyEditorComponent setupScriptEditor;
	private JInspectorPanel inspectorPanel;
	private JPanel progressPanel;
	private JXToolBar toolBar;
	private WsdlProjectReport projectReport;
	private JButton reportButton;
	/**
	 * Stays null unless buildCoveragePanel found a valid license and built the coverage objects
	 * without error; beforeRun checks for null before using it.
	 */
	private ProjectCoverage projectCoverage;

	/**
	 * One shared instance; InternalTestSuiteRunListener adds it to each test case for that case's
	 * run only.
	 */
	private CoverageTestRunListener coverageRunListener = new CoverageTestRunListener();
	private CoveragePanel coveragePanel;
	private InternalProjectRunListener projectRunListener = new InternalProjectRunListener();
	private InternalTestSuiteRunListener testSuiteRunListener = new InternalTestSuiteRunListener();
	/**
	 * Set by runProject and null before the first run. The run listeners compare incoming runners
	 * to it, so events from other runs of the same project are ignored.
	 */
	private WsdlProjectRunner projectRunner;
	private ReadyApiEventBus eventBus;
	private TestRunDiffTool diffTool;
	private LatestRunsProvider latestRunsProvider;
	private SchemaVersionChecker schemaChecker;
	private JTextArea descriptionArea;
	private static final MessageSupport messages = MessageSupport.getMessages( ProWsdlProjectTestSuitesTabPanel.class );
	private CallToActionPanelHelper callToActionHelper;
	private Action addTestSuiteAction;
	private JComponent coverageComponent;
	private TestRunViews testRunViews;
	private CoverageResultRepository coverageResultRepository;
	private TagsEditorComponent tagsEditor;

	/**
	 * Stores the injected collaborators before building the UI, because the build reads them
	 * (testRunViews supplies three tabs). The project listeners are added after the build, so
	 * testSuiteList and progressBar already exist when their callbacks fire.
	 */
	@Inject
	public ProWsdlProjectTestSuitesTabPanel( @Assisted WsdlProjectPro modelItem, ReadyApiEventBus eventBus,
			TestRunDiffTool diffTool, LatestRunsProvider latestRunsProvider, SchemaVersionChecker schemaChecker,
			SoapUIProViewFactory testRunViewFactory, CoverageResultRepository repository )
	{
		super( modelItem );
		this.eventBus = eventBus;
		this.diffTool = diffTool;
		this.latestRunsProvider = latestRunsProvider;
		this.schemaChecker = schemaChecker;
		this.testRunViews = testRunViewFactory.createTestRunViews( modelItem, testRunViewFactory );
		this.coverageResultRepository = repository;

		buildDesktopPanelUI();
		modelItem.addProjectListener( projectListener );
		modelItem.addProjectRunListener( projectRunListener );
	}

	/**
	 * Adds four inspectors in order. buildDesktopPanelUI selects the "Description" inspector by
	 * this title, so a rename must change both places.
	 */
	protected void addEditorsTabs( JInspectorPanel inspectorPanel )
	{
		inspectorPanel.addInspector( new JFocusableComponentInspector( buildDescriptionPanel(), "Description",
				"Description for this Project", true ) );
		inspectorPanel.addInspector( new GroovyEditorInspector( buildSetupScriptPanel(), "Setup Script",
				"Script to run before running TestSuites" ) );
		inspectorPanel.addInspector( new GroovyEditorInspector( buildTearDownScriptPanel(), "TearDown Script",
				"Script to run after running TestSuites" ) );
		inspectorPanel.addInspector( new JFocusableComponentInspector( buildTagsEditor(), "Tags", "", true ) );
	}

	private JPanel buildDescriptionPanel()
	{
		JPanel panel = new JPanel( new BorderLayout() );

		descriptionArea = new JUndoableTextArea( getModelItem().getDescription() );
		// Every document edit writes the whole text back to the project description, so the model
		// never lags behind the text area.
		descriptionArea.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				getModelItem().setDescription( descriptionArea.getText() );
			}
		} );

		panel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
		panel.add( new JScrollPane( descriptionArea ), BorderLayout.CENTER );

		UISupport.addTitledBorder( panel, "Project Description" );

		return panel;
	}

	/**
	 * Returns one of three components. Only the licensed, successful path sets projectCoverage and
	 * coveragePanel. The error label and the license button leave both null, which turns off the
	 * coverage work in beforeRun, afterRun and saveCoverageResults.
	 */
	private Component buildCoveragePanel()
	{
		if( LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
		{
			try
			{
				CoverageConfig config = new CoverageConfig( getModelItem() );
				projectCoverage = new ProjectCoverage( ( WsdlProject )getModelItem(), config, true );
				coveragePanel = new EnableableCoveragePanel( projectCoverage, true, "/features/coverage/introduction" );
				return coveragePanel;
			}
			catch( Exception e )
			{
				e.printStackTrace();
				return new JLabel( "Error: Could not build a coverage panel" );
			}
		}
		else
		{
			return new JButton( EnterMissingLicenseAction.getInstance() );
		}
	}

	/**
	 * Called at the start of a run for this panel's runner. It locks run, debug and the suite
	 * list, enables cancel, and resets the bar colour from a red left by an earlier failure.
	 */
	protected void beforeRun()
	{
		setActionsEnabled( false );
		cancelAction.setEnabled( true );
		testSuiteList.setEnabled( false );

		progressBar.setForeground( Color.GREEN.darker() );

		if( reportButton != null )
			reportButton.setEnabled( false );

		// Clears counts left from the previous run. It attaches the suite listener to every suite,
		// enabled or not, and afterRun detaches it from the same list.
		if( projectCoverage != null )
		{
			projectCoverage.clear();
			for( TestSuite testSuite : getModelItem().getTestSuiteList() )
			{
				testSuite.addTestSuiteRunListener( testSuiteRunListener );
			}
		}
	}

	private void setActionsEnabled( boolean state )
	{
		runAction.setEnabled( state );
		debugAction.setEnabled( state );
	}

	/**
	 * Mirror of beforeRun. The coverage branch detaches the suite listeners and saves results only
	 * while coverage is switched on. It then restores the actions and shows the runner's final
	 * status, red if the runner reports failure.
	 */
	protected void afterRun()
	{
		if( coveragePanel != null )
		{
			coveragePanel.update();
			for( TestSuite testSuite : getModelItem().getTestSuiteList() )
			{
				testSuite.removeTestSuiteRunListener( testSuiteRunListener );
			}
			// Results are not saved while coverage is switched off; the panel still updates from
			// whatever was gathered.
			if( isCoverageEnabled2() )
			{
				saveCoverageResults();
			}
		}

		setActionsEnabled( true );
		cancelAction.setEnabled( false );
		testSuiteList.setEnabled( true );
		progressBar.setString( projectRunner.getStatus().toString() );
		progressBar.setForeground( projectRunner.isFailed() ? Color.RED : Color.GREEN.darker() );

		if( reportButton != null )
			reportButton.setEnabled( true );
	}

	/**
	 * Returns true unless coveragePanel is an EnableableCoveragePanel whose coverage is off.
	 * buildCoveragePanel only ever creates that type, so in practice the result follows the
	 * panel's toggle.
	 */
	private boolean isCoverageEnabled2()
	{
		boolean coverageEnabled = true;
		if( coveragePanel instanceof EnableableCoveragePanel )
		{
			coverageEnabled = ( ( EnableableCoveragePanel )coveragePanel ).isCoverageEnabled();
		}
		return coverageEnabled;
	}

	/**
	 * Syncs the stored rows for this project ID with the current interfaces. A null lookup is
	 * treated as no rows. Example: stored rows for A and B, project now has A and C. A is updated,
	 * B is deleted, C is inserted.
	 */
	private void saveCoverageResults()
	{
		// Existing rows must be handled first, because the names they return stop
		// insertNewCoverageResults from adding duplicates.
		List<CoverageResult> coverageResults = coverageResultRepository.findByProjectId( getModelItem().getId() );
		if( coverageResults == null )
		{
			coverageResults = new ArrayList<CoverageResult>();
		}

		List<String> usedInterfaceNames = updateExistingCoverageResults( coverageResults );
		insertNewCoverageResults( usedInterfaceNames );
	}

	/**
	 * Matches each stored row to an interface by name. A matching row is refreshed and its name
	 * recorded. A row whose interface no longer exists is deleted. Returns only the names that
	 * were updated.
	 */
	private List<String> updateExistingCoverageResults( List<CoverageResult> coverageResults )
	{
		List<String> usedInterfaceNames = new ArrayList<String>();
		for( CoverageResult coverageResult : coverageResults )
		{
			String interfaceName = coverageResult.getName();
			AbstractInterface iface = ( ( WsdlProjectPro )getModelItem() ).getInterfaceByName( interfaceName );
			if( iface != null )
			{
				populateCoverageResult( coverageResult, iface );
				coverageResultRepository.update( coverageResult );
				usedInterfaceNames.add( interfaceName );
			}
			else
			{
				coverageResultRepository.delete( coverageResult );
			}
		}
		return usedInterfaceNames;
	}

	/**
	 * Adds a row, keyed by project ID, interface ID and name, for each interface whose name was
	 * not updated above.
	 */
	private void insertNewCoverageResults( List<String> usedInterfaceNames )
	{
		WsdlProjectPro project = ( WsdlProjectPro )getModelItem();
		for( Interface iface : project.getInterfaceList() )
		{
			if( !usedInterfaceNames.contains( iface.getName() ) )
			{
				CoverageResult result = new CoverageResult();
				result.setProjectId( project.getId() );
				result.setInterfaceId( iface.getId() );
				result.setName( iface.getName() );
				populateCoverageResult( result, iface );
				coverageResultRepository.add( result );
			}
		}
	}

	/**
	 * Copies covered and total element counts from projectCoverage and stamps the runner's start
	 * time, so every row saved after one run shares one start date. It needs both projectCoverage
	 * and projectRunner, which afterRun provides.
	 */
	private void populateCoverageResult( CoverageResult result, Interface iface )
	{
		InterfaceCoverage interfaceCoverage = projectCoverage.getInterfaceCoverage( iface );
		result.setCoverageCount( interfaceCoverage.getCoverageCount() );
		result.setElementCount( interfaceCoverage.getElementCount() );
		result.setStarted( new Date( projectRunner.getStartTime() ) );
	}

	/**
	 * The view name "Compare" must match the tab title registered in addTabs, or no tab is shown.
	 */
	@Override
	public void showTransactionLog( TestRun testRun, ModelItem resultHolder )
	{
		testRunViews.showTransactionLog( testRun, resultHolder );
		showView( "Compare" );
	}

	/**
	 * The superclass handles the switch first; testRunViews is then told the tab name so its views
	 * can react.
	 */
	@Override
	protected void handleTabSelection( String tab )
	{
		super.handleTabSelection( tab );
		testRunViews.handleTabSelection( tab );
	}

	/**
	 * Attached to each suite in beforeRun when coverage exists. It hooks the coverage listener to
	 * a test case only between beforeTestCase and afterTestCase.
	 */
	private class InternalTestSuiteRunListener extends TestSuiteRunListenerAdapter
	{
		@Override
		public void beforeTestCase( TestSuiteRunner runner, TestSuiteRunContext context, TestCase testCase )
		{
			testCase.addTestRunListener( coverageRunListener );
		}

		@Override
		public void afterTestCase( TestSuiteRunner runner, TestSuiteRunContext context, TestCaseRunner testRunner )
		{
			testRunner.getTestCase().removeTestRunListener( coverageRunListener );
		}
	}

	/**
	 * Adds each finished step's result to projectCoverage. It returns early while the panel's
	 * coverage toggle is off. Exceptions are logged here instead of being thrown back to the test
	 * case runner.
	 */
	private final class CoverageTestRunListener extends TestRunListenerAdapter
	{
		@Override
		public void afterStep( TestCaseRunner runner, TestCaseRunContext runContext, TestStepResult result )
		{
			try
			{
				if( ( coveragePanel instanceof EnableableCoveragePanel )
						&& !( ( EnableableCoveragePanel )coveragePanel ).isCoverageEnabled() )
				{
					return;
				}
				ProWsdlProjectTestSuitesTabPanel.this.projectCoverage.accumulateTestStep( result );
			}
			catch( Exception e )
			{
				SoapUI.logError( e );
			}
		}
	}

	/**
	 * One instance serves the panel's whole life. transactionLogListener and completedSuiteCount
	 * are per-run state that beforeRun resets.
	 */
	private class InternalProjectRunListener implements ProjectRunListener
	{
		private TransactionLogRunListener transactionLogListener;
		private int completedSuiteCount;

		@Override
		public void beforeRun( ProjectRunner runner, ProjectRunContext runContext )
		{
			if( runner != projectRunner )
				return;

			ProWsdlProjectTestSuitesTabPanel.this.beforeRun();
			ProWsdlProjectTestSuitesTabPanel.this.testSuiteList.reset();
			// Maximum is the enabled suite count, so a project with two of three suites enabled
			// fills the bar after two suites.
			ProWsdlProjectTestSuitesTabPanel.this.progressBar.setMaximum( getModelItem().getEnabledTestSuiteCount() );
			ProWsdlProjectTestSuitesTabPanel.this.progressBar.setValue( 0 );
			ProWsdlProjectTestSuitesTabPanel.this.progressBar.setString( "" );
			completedSuiteCount = 0;
			// The run counts as parallel if the project runs suites in parallel, or if any single
			// suite runs its cases in parallel.
			boolean parallel = getModelItem().getRunType() == TestSuite.TestSuiteRunType.PARALLEL || hasParallelTestSuite();
			// A new transaction-log listener is built for each run and attached suite by suite in
			// beforeTestSuite.
			transactionLogListener = new TransactionLogRunListener( getModelItem(), eventBus, parallel );

			// One Date supplies both the formatted text and the millisecond timestamp, so the two
			// always agree.
			final Date date = new Date();
			eventBus.post( new TestRunStartedMessage( getModelItem(), "Project [" + projectRunner.getProject().getName()
					+ "] started at " + DateUtil.formatExtraFull( date ), true, parallel, true, getModelItem(), date.getTime() ) );
		}

		private boolean hasParallelTestSuite()
		{
			for( WsdlTestSuite ts : getModelItem().getTestSuiteList() )
			{
				if( ts.getRunType() == TestSuite.TestSuiteRunType.PARALLEL )
					return true;
			}
			return false;
		}

		/**
		 * Posts one of three messages. CANCELED and FAILED both post TestRunFailedMessage, told
		 * apart by the final flag (true for cancel). Any other status posts TestRunStoppedMessage
		 * with the execution ID from the run context. The diff is posted only when history is on
		 * and the schema matches. The panel's afterRun comes last.
		 */
		@Override
		public void afterRun( ProjectRunner runner, ProjectRunContext runContext )
		{
			if( runner != projectRunner )
				return;

			final String projectName = projectRunner.getProject().getName();
			final ModelItem projectRunnerResultHolder = getModelItem();
			final long timeTaken = projectRunner.getTimeTaken();
			if( projectRunner.getStatus() == TestRunner.Status.CANCELED )
			{
				eventBus.post( new TestRunFailedMessage( "Project [" + projectName + "] canceled ["
						+ projectRunner.getReason() + "], time taken = " + timeTaken, projectRunnerResultHolder,
						projectRunnerResultHolder, timeTaken, true ) );
			}
			else if( projectRunner.getStatus() == TestRunner.Status.FAILED )
			{
				eventBus.post( new TestRunFailedMessage( "Project [" + projectName + "] failed [" + projectRunner.getReason()
						+ "], time taken = " + timeTaken, projectRunnerResultHolder, projectRunnerResultHolder, timeTaken, false ) );
			}
			else
			{
				eventBus.post( new TestRunStoppedMessage( "Project [" + projectName + "] finished with status ["
						+ projectRunner.getStatus() + "], time taken = " + timeTaken, getModelItem(),
						( ( WsdlProjectRunContext )projectRunner.getRunContext() ).getExecutionId(), projectRunnerResultHolder,
						timeTaken ) );
			}
			if( TestHistory.isEnabled() && schemaChecker.isCompatibleWithSchema() )
			{
				postDiffMessage();
			}

			ProWsdlProjectTestSuitesTabPanel.this.afterRun();
		}

		/**
		 * Diffs the latest stored run against the baseline. The second message argument tells
		 * receivers whether a baseline existed.
		 */
		private void postDiffMessage()
		{
			ProjectRun latestRun = latestRunsProvider.getLatestRun( getModelItem() );
			ProjectRun baseline = latestRunsProvider.getBaselineRun( getModelItem() );
			List diffResult = diffTool.produceDiff( latestRun, baseline );
			eventBus.post( new AfterTestRunMessage( getModelItem(), baseline != null, diffResult, true ) );
		}

		/**
		 * Adds the run's transaction-log listener to the suite that is starting and names that
		 * suite on the bar.
		 */
		@Override
		public void beforeTestSuite( ProjectRunner runner, ProjectRunContext context, TestSuite testSuite )
		{
			if( runner != projectRunner )
				return;

			ProWsdlProjectTestSuitesTabPanel.this.progressBar.setString( "Running " + testSuite.getName() );
			testSuite.addTestSuiteRunListener( transactionLogListener );
		}

		/**
		 * Pre-increment makes the bar show the suite just finished; after the second of three
		 * suites the value is 2. The listener is then removed from that suite.
		 */
		@Override
		public void afterTestSuite( ProjectRunner runner, ProjectRunContext context, TestSuiteRunner testRunner )
		{
			if( runner != projectRunner )
				return;

			ProWsdlProjectTestSuitesTabPanel.this.progressBar.setValue( ++completedSuiteCount );
			testRunner.getTestSuite().removeTestSuiteRunListener( transactionLogListener );
		}
	}

	/**
	 * Posts the started message and informs the test monitor before starting. buildToolbar in a
	 * panel opened later checks that monitor to enable cancel. setStartedFromGui is applied only
	 * when runProject left a runner.
	 */
	@Override
	public void runModelItem( boolean debug )
	{
		final String modelItemId = getModelItem().getId();
		ReadyApiCoreModule.getEventBus().post( new TestModelItemStartedMessage( modelItemId ) );
		SoapUI.getTestMonitor().modelItemStarted( modelItemId );
		runProject( debug );
		if( projectRunner != null )
		{
			projectRunner.setStartedFromGui( true );
		}
	}

	/**
	 * Cancels only a runner that exists and is still running, and passes no reason.
	 */
	public void cancel()
	{
		if( projectRunner != null && projectRunner.isRunning() )
			projectRunner.cancel( null );
	}

	@Override
	public JComponent getToolBar()
	{
		return toolBar;
	}

	@Override
	public JPanel getProgressPanel()
	{
		return progressPanel;
	}

	/**
	 * Tab order as shown. The titles "Transaction Log", "Compare" and "History" are also the names
	 * used by showView and handleTabSelection.
	 */
	@Override
	protected void addTabs()
	{
		addTabView( TESTSUITES_VIEW, inspectorPanel.getComponent() );
		addTabView( "Transaction Log", testRunViews.getTransactionLogView() );
		addTabView( "Compare", testRunViews.getCompareView() );
		addTabView( "History", testRunViews.getHistoryView() );
		addTabView( COVERAGE_VIEW, coverageComponent );
	}

	@Override
	protected void buildDesktopPanelUI()
	{
		// inspectorPanel and coverageComponent, which addTabs reads, are created before the
		// superclass build step.
		initInspectorPanel();
		super.buildDesktopPanelUI();

		// Opens on the Description inspector only when a description exists and the
		// show-descriptions setting is on.
		if( StringUtils.hasContent( getModelItem().getDescription() ) )
		{
			if( getModelItem().getSettings().getBoolean( UISettings.SHOW_DESCRIPTIONS ) )
			{
				inspectorPanel.setCurrentInspector( "Description" );
			}
		}

		setMinimumSize( new Dimension( 500, 500 ) );
	}

	protected JProjectTestSuiteList getTestSuiteList()
	{
		return testSuiteList;
	}

	@Override
	protected Component buildToolbar()
	{
		// Two columns: the toolbar at natural width, then the progress panel filling the rest, in
		// a fixed 24-pixel row.
		final JPanel toolbarPanel = new JPanel( new MigLayout( "", "0[]8[grow, fill]0", "0[24!]0" ) );

		// A panel opened while this project is already running starts with cancel enabled and run
		// and debug disabled.
		if( SoapUI.getTestMonitor().hasRunningTestModelItem( getModelItem().getId() ) )
		{
			cancelAction.setEnabled( true );
			setActionsEnabled( false );
		}
		else
		{
			cancelAction.setEnabled( false );
			setActionsEnabled( true );
		}

		toolBar = UISupport.createToolbar();
		addToolbarActions( toolBar );
		toolBar.addGlue();
		toolBar.add( UISupport.createToolbarButton( new ShowOnlineHelpAction( "/structure/suites/start" ) ) );
		toolbarPanel.add( toolBar );

		// Initial maximum is the total suite count; each run replaces it with the enabled count.
		progressBar = new JProgressBar( 0, getModelItem().getTestSuiteCount() );
		progressPanel = UISupport.createProgressBarPanel( progressBar, 0, false );

		toolbarPanel.add( progressPanel );

		return toolbarPanel;
	}

	/**
	 * Run, debug and cancel come first, then the order toggles. The ButtonGroup allows one toggle
	 * to be selected, and each writes its run type straight to the project. The report button ends
	 * the toolbar.
	 */
	protected void addToolbarActions( JXToolBar toolBar )
	{
		toolBar.add( UISupport.createToolbarButton( runAction ) );
		toolBar.add( UISupport.createToolbarButton( debugAction ) );
		toolBar.add( UISupport.createToolbarButton( cancelAction ) );

		toolBar.addRelatedGap();
		final ButtonGroup executionOrderButtonGroup = new ButtonGroup();
		// The constructor's true is overridden at once by setSelected from the project's run type.
		JToggleButton sequentialButton = new JToggleButton( UISupport.createImageIcon( "/sequential.gif" ), true );
		sequentialButton.setToolTipText( messages.get( "ProWsdlProjectTestSuitesTabPanel.SequentialButton.ToolTip" ) );
		sequentialButton.setPreferredSize( UISupport.getPreferredButtonSize() );
		sequentialButton.setSelected( getModelItem().getRunType() == TestSuite.TestSuiteRunType.SEQUENTIAL );
		sequentialButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				getModelItem().setRunType( TestSuite.TestSuiteRunType.SEQUENTIAL );
			}
		} );
		executionOrderButtonGroup.add( sequentialButton );
		JToggleButton parallelButton = new JToggleButton( UISupport.createImageIcon( "/parallell.gif" ) );
		parallelButton.setToolTipText( messages.get( "ProWsdlProjectTestSuitesTabPanel.ParallelButton.ToolTip" ) );
		parallelButton.setPreferredSize( UISupport.getPreferredButtonSize() );
		parallelButton.setSelected( getModelItem().getRunType() == TestSuite.TestSuiteRunType.PARALLEL );
		parallelButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				getModelItem().setRunType( TestSuite.TestSuiteRunType.PARALLEL );
			}
		} );
		executionOrderButtonGroup.add( parallelButton );

		toolBar.addUnrelatedGap();
		toolBar.add( sequentialButton );
		toolBar.addRelatedGap();
		toolBar.add( parallelButton );

		// With the setting on, a disabled-report action is used and projectReport stays null;
		// release checks for that.
		if( SoapUI.getSettings().getBoolean( "Disable Reporting" ) )
		{
			reportButton = UISupport.createToolbarButton( new CreateDisabledReportAction() );
			toolBar.add( reportButton );
		}
		else
		{
			projectReport = new WsdlProjectReport( getModelItem() );
			reportButton = UISupport.createToolbarButton( new CreateReportAction( projectReport, LicensedModule.SoapUIPro ) );
			toolBar.add( reportButton );
		}
	}

	private void initInspectorPanel()
	{
		// The suite list is built first, which creates testSuiteList and addTestSuiteAction. The
		// editor inspectors and the coverage component follow.
		final JLabel learnAboutLink = UISupport.createLabelLink( "/structure/projects/intro/start",
				messages.get( "ProWsdlProjectTestSuitesTabPanel.Form.LearnAbout" ) );
		inspectorPanel = JInspectorPanelFactory.build( buildTestSuiteList( getModelItem() ), learnAboutLink );
		addEditorsTabs( inspectorPanel );
		coverageComponent = ( JComponent )buildCoveragePanel();
	}

	protected GroovyEditorComponent buildTearDownScriptPanel()
	{
		tearDownScriptEditor = new GroovyEditorComponent( new TearDownScriptGroovyEditorModel( getModelItem() ),
				"/structure/suites/scripts/types/teardown" );
		return tearDownScriptEditor;
	}

	protected GroovyEditorComponent buildSetupScriptPanel()
	{
		setupScriptEditor = new GroovyEditorComponent( new SetupScriptGroovyEditorModel( getModelItem() ),
				"/structure/suites/scripts/types/setup" );
		return setupScriptEditor;
	}

	private TagsEditorComponent buildTagsEditor()
	{
		tagsEditor = new TagsEditorComponent( getModelItem() );
		return tagsEditor;
	}

	protected JComponent buildTestSuiteList( WsdlProject project )
	{
		testSuiteList = new JProjectTestSuiteList( project );

		JPanel panelWithTitle = new JPanel( new BorderLayout() );

		// The suite toolbar must be built before the helper, because buildTestSuiteToolbar assigns
		// addTestSuiteAction, which the helper receives as its button action.
		panelWithTitle.add( buildTestSuiteToolbar(), BorderLayout.NORTH );

		JScrollPane listPanel = new JScrollPane( testSuiteList );
		callToActionHelper = new CallToActionPanelHelper( messages.get( "ProWsdlProjectTestSuitesTabPanel.CTA.Text" ),
				addTestSuiteAction, messages.get( "ProWsdlProjectTestSuitesTabPanel.CTA.ButtonText" ), listPanel );
		updateTestSuiteCallToAction();
		panelWithTitle.add( callToActionHelper.getComponent(), BorderLayout.CENTER );

		return panelWithTitle;
	}

	/**
	 * Shows the suite list when the project has at least one suite; with zero suites it shows the
	 * call-to-action prompt.
	 */
	private void updateTestSuiteCallToAction()
	{
		callToActionHelper.showContentPanel( getModelItem().getTestSuiteCount() > 0 );
	}

	private Component buildTestSuiteToolbar()
	{
		JXToolBar toolbar = UISupport.createToolbar();

		addTestSuiteAction = SwingActionDelegate.createDelegate( "AddNewTestSuiteAction", getModelItem(),
				null, "/add.png" );
		toolbar.add( UISupport.createToolbarButton( addTestSuiteAction ) );

		toolbar.addGlue();
		toolbar.add( UISupport.createToolbarButton( new ShowOnlineHelpAction( "/structure/suites/start" ) ) );

		return toolbar;
	}

	/**
	 * Releases each built part, skipping the ones never created. The report is missing with
	 * reporting disabled, and the coverage objects are missing without a license. It also removes
	 * both project listeners added in the constructor.
	 */
	@Override
	protected boolean release()
	{
		if( projectReport != null )
			projectReport.release();

		if( coveragePanel != null )
			coveragePanel.release();

		if( projectCoverage != null )
			projectCoverage.release();

		if( inspectorPanel != null )
			inspectorPanel.release();

		if( testRunViews != null )
			testRunViews.release();

		if( setupScriptEditor != null )
			setupScriptEditor.release();

		if( tearDownScriptEditor != null )
			tearDownScriptEditor.release();

		if( tagsEditor != null )
			tagsEditor.release();

		if( testSuiteList != null )
			testSuiteList.release();

		getModelItem().removeProjectRunListener( projectRunListener );
		getModelItem().removeProjectListener( projectListener );

		return super.release();
	}

	/**
	 * Starts the project with an empty property map and keeps the returned runner, which the run
	 * listeners match against.
	 */
	public void runProject( boolean debug )
	{
		projectRunner = getModelItem().run( new StringToObjectMap(), true, debug );
	}

	/**
	 * Adding or removing a suite re-enables run and debug and switches between the suite list and
	 * the empty-project prompt.
	 */
	private final class InternalProjectListener extends ProjectListenerAdapter
	{
		@Override
		public void testSuiteAdded( TestSuite testSuite )
		{
			setActionsEnabled( true );
			updateTestSuiteCallToAction();
		}

		@Override
		public void testSuiteRemoved( TestSuite testSuite )
		{
			setActionsEnabled( true );
			updateTestSuiteCallToAction();
		}
	}

	private class RunAction extends AbstractAction
	{
		public RunAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/start.png" ) );
			putValue( SHORT_DESCRIPTION, messages.get( "ProWsdlProjectTestSuitesTabPanel.RunAction.Description" ) );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			// A running script debugger blocks a normal run, and the user is told why.
			if( AbstractScriptDebugger.isDebugStarted() )
			{
				UISupport.showInfoMessage(
						messages.get( "ProWsdlProjectTestSuitesTabPanel.DebugAlreadyRunning.RunMessage" ),
						messages.get( "ProWsdlProjectTestSuitesTabPanel.DebugAlreadyRunning.Title" ) );
				return;
			}

			// Runs only when the dependency check does not block it; the analytics action is
			// recorded only for runs that actually start.
			if( !ServiceVDependencyChecker.blockedByServiceVConfig( getModelItem() ) )
			{
				runModelItem( false );
				Analytics.trackAction( ReadyApiActions.RUN_PROJECT );
			}
		}
	}

	private class DebugAction extends AbstractAction
	{
		public DebugAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/bug_icon-_green-16x16.png" ) );
			putValue( SHORT_DESCRIPTION, messages.get( "ProWsdlProjectTestSuitesTabPanel.DebugAction.Description" ) );
		}

		/**
		 * Refuses in three cases, checked in order: a debugger is already active, the project runs
		 * suites in parallel, or some suite runs its cases in parallel (named in the message).
		 * Otherwise it calls debugProject.
		 */
		@Override
		public void actionPerformed( ActionEvent e )
		{
			if( AbstractScriptDebugger.isDebugStarted() )
			{
				UISupport.showInfoMessage(
						messages.get( "ProWsdlProjectTestSuitesTabPanel.DebugAlreadyRunning.DebugMessage" ),
						messages.get( "ProWsdlProjectTestSuitesTabPanel.DebugAlreadyRunning.Title" ) );
			}
			else if( getModelItem().getRunType() == TestSuite.TestSuiteRunType.PARALLEL )
			{

				UISupport.showInfoMessage(
						messages.get( "ProWsdlProjectTestSuitesTabPanel.CannotDebugInParallel.Suites.Message" ),
						messages.get( "ProWsdlProjectTestSuitesTabPanel.CannotDebugInParallel.Title" ) );
			}
			else
			{
				String suiteName;
				if( ( suiteName = findParallelSuiteName() ) != null )
				{
					UISupport.showInfoMessage(
							String.format( messages.get( "ProWsdlProjectTestSuitesTabPanel.CannotDebugInParallel.Cases.Message" ),
									suiteName ),
							messages.get( "ProWsdlProjectTestSuitesTabPanel.CannotDebugInParallel.Title" ) );
				}
				else
				{
					debugProject();
				}
			}
		}

	}

	/**
	 * Returns the first parallel suite in list order, or null if none is parallel.
	 */
	private String findParallelSuiteName()
	{
		for( WsdlTestSuite ts : getModelItem().getTestSuiteList() )
		{
			if( ts.getRunType() == TestSuite.TestSuiteRunType.PARALLEL )
			{
				return ts.getName();
			}
		}

		return null;
	}

	/**
	 * Same dependency check as RunAction, but it starts the run in debug mode and records a
	 * different analytics action.
	 */
	@RequiresLicense( showMessageIfValidLicenseMissing = true, promptForValidLicense = true )
	public void debugProject()
	{
		if( !ServiceVDependencyChecker.blockedByServiceVConfig( getModelItem() ) )
		{
			runModelItem( true );
			Analytics.trackAction( ReadyApiActions.DEBUG_GROOVY_IN_PROJECT );
		}
	}

	private class CancelAction extends AbstractAction
	{
		public CancelAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/stop.png" ) );
			putValue( SHORT_DESCRIPTION, messages.get( "ProWsdlProjectTestSuitesTabPanel.CancelAction.Description" ) );
		}

		@Override
		public void actionPerformed( ActionEvent arg0 )
		{
			// Cancels with a fixed reason text whenever a runner exists. Unlike cancel(), it does
			// not check isRunning.
			if( projectRunner != null )
				projectRunner.cancel( "Cancelled from UI" );
		}
	}

	/**
	 * Shared base for both script editors. It maps the script variable names to their types for
	 * the editor, so setup and teardown scripts share one set.
	 */
	private abstract class ScriptGroovyEditorModel extends AbstractGroovyEditorModel<WsdlProjectPro>
	{
		public ScriptGroovyEditorModel( WsdlProjectPro modelItem, String title )
		{
			super( modelItem, title );

			// add keywords and types
			setKeywordType( "virtRunner", ReadyApiVirtRunner.class.getName() );
			setKeywordType( "log", Logger.class.getName() );
			setKeywordType( "runner", ProjectRunner.class.getName() );
			setKeywordType( "context", ProjectRunContext.class.getName() );
			setKeywordType( "project", WsdlProject.class.getName() );
		}
	}

	/**
	 * Edits the project's before-run script. Its run action executes the script against a
	 * MockProjectRunner and its context, so no real project run is started.
	 */
	private class SetupScriptGroovyEditorModel extends ScriptGroovyEditorModel
	{
		public SetupScriptGroovyEditorModel( WsdlProjectPro getModelItem )
		{
			super( getModelItem, "Setup" );
		}

		@Override
		public String getScript()
		{
			return getModelItem().getBeforeRunScript();
		}

		@Override
		public void setScript( String script )
		{
			getModelItem().setBeforeRunScript( script );
		}

		@Override
		public Action createRunAction()
		{
			return new AbstractAction()
			{
				@Override
				public void actionPerformed( ActionEvent arg0 )
				{
					try
					{
						MockProjectRunner runner = new MockProjectRunner( getModelItem() );
						getModelItem().runBeforeRunScript( ( ProjectRunContext )runner.getRunContext(), runner );
					}
					catch( Exception ex )
					{
						// Script errors are shown in a dialog instead of being thrown out of the
						// action.
						UISupport.showErrorMessage( ex );
					}
				}
			};
		}
	}

	/**
	 * Same pattern as the setup model, but bound to the after-run script and its runner method.
	 */
	private class TearDownScriptGroovyEditorModel extends ScriptGroovyEditorModel
	{
		public TearDownScriptGroovyEditorModel( WsdlProjectPro getModelItem )
		{
			super( getModelItem, "TearDown" );
		}

		@Override
		public String getScript()
		{
			return getModelItem().getAfterRunScript();
		}

		@Override
		public void setScript( String script )
		{
			getModelItem().setAfterRunScript( script );
		}

		@Override
		public Action createRunAction()
		{
			return new AbstractAction()
			{
				@Override
				public void actionPerformed( ActionEvent arg0 )
				{
					try
					{
						MockProjectRunner runner = new MockProjectRunner( getModelItem() );
						getModelItem().runAfterRunScript( ( ProjectRunContext )runner.getRunContext(), runner );
					}
					catch( Exception ex )
					{
						UISupport.showErrorMessage( ex );
					}
				}
			};
		}
	}

	/**
	 * Null until the first run started from this panel.
	 */
	public WsdlProjectRunner getProjectRunner()
	{
		return projectRunner;
	}

	/**
	 * Counterpart of the started message posted in runModelItem. It acts only when the message's
	 * ID matches this project, and then restores run and debug and disables cancel.
	 */
	@Handler
	public void onProjectStopNotification( TestModelItemStoppedMessage msg )
	{
		if( getModelItem().getId().equals( msg.getModuleItemId() ) )
		{
			setActionsEnabled( true );
			cancelAction.setEnabled( false );
		}
	}

}
