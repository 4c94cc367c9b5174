/*
 * Builds and holds the three tab panels for a project, test suite or test case: a transaction log,
 * a compare view and a run-history view, each with a help link at the bottom. The compare and
 * history panels show real views only when test history is enabled and the database schema is
 * compatible; otherwise they show a disabled placeholder. When a message reports that the history
 * database was restored or updated, both panels are emptied and refilled in place, so the same
 * JPanel objects stay valid for callers. release lets go of the created views and the model
 * references.
 */
package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.history.ProjectRun;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.history.TestSuiteRun;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.support.ModelItemTabViewDesktopPanel;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.event.TestRunHistoryUpdatedMessage;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.messages.TestHistoryDatabaseRestoredMessage;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.engio.mbassy.listener.Handler;

@ReadyApiEventHandler
public class TestRunViews implements Releasable {
	private static final MessageSupport messages = MessageSupport.getMessages(TestRunViews.class);

	/**
	 * Tab titles. handleTabSelection compares against these with ==, so callers must pass these
	 * exact constants, not equal strings built elsewhere.
	 */
	public static final String TRANSACTION_LOG_VIEW = "Transaction Log";
	public static final String COMPARE_VIEW = "Compare";
	public static final String HISTORY_VIEW = "History";

	private ModelItemTabViewDesktopPanel desktopPanel;

	private ClientResultsView transactionLog;
	TestRunHistoryView testRunHistoryView;
	private JPanel transactionLogPanel;
	private JPanel comparePanel;
	/**
	 * Set to true by every compare build, whether enabled or disabled, and cleared only by reload
	 * just before it rebuilds.
	 */
	private boolean comparePanelInitialized = false;
	private JPanel historyPanel;
	private boolean historyPanelInitialized = false;
	/**
	 * Null until an enabled compare build creates a view; release sets it back to null.
	 */
	private AbstractCompareTestRunView selectableTestRunView;

	/**
	 * Checked on every build together with TestHistory.isEnabled to choose between real and
	 * disabled views.
	 */
	private SchemaVersionChecker versionChecker;
	private ModelItem modelItem;
	private WsdlProjectPro project;
	private SoapUIProViewFactory viewFactory;
	private JLabel logHelpLink;
	private JLabel compareHelpLink;
	private JLabel historyHelpLink;

	@Inject
	public TestRunViews(SchemaVersionChecker versionChecker,
			@Assisted ModelItem modelItem, @Assisted SoapUIProViewFactory viewFactory) {
		super();
		this.versionChecker = versionChecker;
		this.modelItem = modelItem;
		// Resolved once here; the history view is built for this whole project, not only for the
		// model item.
		this.project = getProject(modelItem);
		this.viewFactory = viewFactory;

		this.comparePanel = new JPanel(new BorderLayout());
		this.historyPanel = new JPanel(new BorderLayout());
		logHelpLink = UISupport.createLabelLink("/structure/logs/transaction/start", 
		messages.get("TestRunWrapperView.TransactionLog.LearnAbout"));
		compareHelpLink = UISupport.createLabelLink("/features/compare/start", 
		messages.get("TestRunWrapperView.Compare.LearnAbout"));
		historyHelpLink = UISupport.createLabelLink("/features/history/start", 
		messages.get("TestRunWrapperView.History.LearnAbout"));
		
		// The help links must already exist at this point, because each build adds its link to its
		// panel.
		this.buildTransactionLogPanel();
		this.buildCompareTabPanel();
		this.buildHistoryTabPanel();
	}

	/**
	 * Climbs parent links until it reaches a WsdlProjectPro, so the item must have such a project
	 * among its ancestors.
	 */
	private WsdlProjectPro getProject(ModelItem modelItem) {
		while (!(modelItem instanceof WsdlProjectPro))
			modelItem = modelItem.getParent();

		return (WsdlProjectPro) modelItem;
	}

	/**
	 * Built only once; reload does not rebuild the transaction log.
	 */
	private void buildTransactionLogPanel() {
		transactionLog = viewFactory.createClientResultsView(modelItem);
		transactionLogPanel = new JPanel(new BorderLayout());
		transactionLogPanel.add(transactionLog);
		transactionLogPanel.add(logHelpLink, BorderLayout.SOUTH);
	}

	/**
	 * Empties the panel by repeatedly removing index 0 until no components remain. It then puts
	 * either the view for the item's type or the disabled view in the center, and the help link at
	 * the bottom.
	 */
	private void buildCompareTabPanel() {
		// remove existing components
		while (comparePanel.getComponentCount() > 0)
			comparePanel.remove(0);

		//If history enabled then use view.
		if (TestHistory.isEnabled() && versionChecker.isCompatibleWithSchema()) {
			comparePanelInitialized = true;

			// Checks project first, then suite, then case, and casts to the matching Wsdl class
			// that the factory method expects.
			if (ModelSupport.isOneOf(modelItem, WsdlProject.class))
				selectableTestRunView = viewFactory.createSelectableProjectRunView((WsdlProject) modelItem);

			else if (ModelSupport.isOneOf(modelItem, TestSuite.class))
				selectableTestRunView = viewFactory.createSelectableTestSuiteRunView((WsdlTestSuite) modelItem);

			else if (ModelSupport.isOneOf(modelItem, TestCase.class))
				selectableTestRunView = viewFactory.createSelectableTestCaseRunView((WsdlTestCase) modelItem);

			// A BorderLayout add with no constraint goes to CENTER, so the view and the SOUTH help
			// link do not overlap.
			comparePanel.add(selectableTestRunView);
		} else {
			//If history disabled then use disabled panel
			comparePanelInitialized = true; 
			comparePanel.add(viewFactory.createTestRunHistoryDisabledView());
		}
		// Re-adding the same link object on each rebuild is fine, because the panel was emptied
		// first.
		comparePanel.add(compareHelpLink, BorderLayout.SOUTH);
	}

	/**
	 * Follows the same empty-then-fill order as the compare panel, but always uses the project
	 * rather than the model item.
	 */
	private void buildHistoryTabPanel() {

		// remove existing components
		while (historyPanel.getComponentCount() > 0)
			historyPanel.remove(0);

		//If history enabled then use view.
		if (TestHistory.isEnabled() && versionChecker.isCompatibleWithSchema()) {
			historyPanelInitialized = true;
			testRunHistoryView = viewFactory.createTestRunHistoryView(project);
			historyPanel.add(testRunHistoryView);
		} else {
			//If history disabled then use disabled panel
			historyPanelInitialized = true; 
			historyPanel.add(viewFactory.createTestRunHistoryDisabledView());
		}
		historyPanel.add(historyHelpLink, BorderLayout.SOUTH);
	}

	/**
	 * A restored database and an updated history both lead to the same rebuild.
	 */
	@Handler
	public void handleDatabaseRestoredMessage( TestHistoryDatabaseRestoredMessage message ) {
		reload();
	}

	@Handler
	public void handleDatabaseUpgraded( TestRunHistoryUpdatedMessage message ) {
		reload();
	}
	
	/**
	 * Clears both flags, then rebuilds history before compare, so both flags are true again when
	 * this returns.
	 */
	private void reload() {
		historyPanelInitialized = false;
		comparePanelInitialized = false;
		buildHistoryTabPanel();
		buildCompareTabPanel();
	}

	/**
	 * Opens a run in the compare view's transaction log next to the current baseline. If no
	 * compare view exists, it tries one build, and if that still yields none it returns without
	 * doing anything. The baseline must be of the same run type as testRun or null, because it is
	 * cast to that type.
	 */
	public void showTransactionLog( TestRun testRun, ModelItem testStepModelItem ) {
		if( selectableTestRunView == null )
			buildCompareTabPanel();
		if( selectableTestRunView == null )
			return;
		
		SelectableTestRunPanel selectableTestRunPanel = selectableTestRunView.selectableTestRunPanel;
		// Clears any earlier log before turning the log on and filling it.
		selectableTestRunPanel.clearTransactionLog();
		TestRun baselineTestRun = selectableTestRunView.getCurrentBaseline();
		
		selectableTestRunPanel.setTransactionLogActive(true);
		
		
		// The run's concrete type selects the overload; a run of any other type leaves the log
		// cleared and active but empty.
		if( testRun instanceof ProjectRun )
			selectableTestRunPanel.populateTransactionLogWith( (ProjectRun) testRun, (ProjectRun) baselineTestRun, true,  testStepModelItem );
		else if( testRun instanceof TestSuiteRun )
			selectableTestRunPanel.populateTransactionLogWith( (TestSuiteRun) testRun, (TestSuiteRun) baselineTestRun, true,  testStepModelItem );
		else if( testRun instanceof TestCaseRun )
			selectableTestRunPanel.populateTransactionLogWith( (TestCaseRun) testRun, (TestCaseRun) baselineTestRun, true,  testStepModelItem );
	}
	
	/**
	 * Builds the selected tab's panel if it is not built yet, then turns the compare view's
	 * transaction log on only while the compare tab is selected.
	 */
	public void handleTabSelection( String tabTitle ) {
		
		// Compared by reference, so only the constants themselves trigger a build; any other title
		// also turns the log off.
		if(tabTitle == HISTORY_VIEW  && !historyPanelInitialized) 
			buildHistoryTabPanel();
		else if( tabTitle == COMPARE_VIEW && !comparePanelInitialized ) 
			buildCompareTabPanel();
	
		if( selectableTestRunView != null )
			selectableTestRunView.setTransactionLogActive( tabTitle == COMPARE_VIEW );
	}
	
	public JPanel getTransactionLogView() {
		return transactionLogPanel;
	}
	
	public JPanel getCompareView() {
		return this.comparePanel;
	}

	public JPanel getHistoryView() {
		return this.historyPanel;
	}
	
	/**
	 * Releases each created view and nulls it, so a second call skips them. The panels stay in
	 * place, and the model references are dropped.
	 */
	@Override
	public void release() {
		if( selectableTestRunView != null ) {
			selectableTestRunView.release();
			selectableTestRunView = null;
		}
		
		if( testRunHistoryView != null ) {
			testRunHistoryView.release();
			testRunHistoryView = null;
		}
		
		if( transactionLog != null ) {
			transactionLog.release();
			transactionLog = null;
		}
		
		this.modelItem = null;
		this.project = null;
	}
}
