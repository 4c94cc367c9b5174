/*
 * Desktop panel for editing and running one test suite. It builds a TestCases tab (test case list,
 * tag tools, description, properties, setup/teardown/report scripts and report parameters), plus
 * transaction log, compare, history and coverage tabs, and a toolbar with run, debug, cancel,
 * run-mode and report controls. Runs started here go through the suite model; an inner run
 * listener then drives the progress bar and posts start, step, finish and history-diff messages on
 * the event bus. Tag filtering keeps a sorted check model of the tags assigned to the suite's test
 * cases and pushes the checked tags, the show/hide choice and the match-all/any choice into the
 * suite's filter. onClose removes the listeners added during construction, resets the suite filter
 * and releases editors, tables and coverage.
 */
package com.eviware.soapui.impl.wsdl.panels.testsuite;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.panels.EnableableCoveragePanel;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateDisabledReportAction;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.actions.testcase.DeleteTestCaseAction;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.history.TestSuiteRun;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestSuiteRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.tags.Tag;
import com.eviware.soapui.impl.wsdl.testcase.ServiceVDependencyChecker;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.project.ProjectTagListener;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.ready.virt.ReadyApiVirtRunner;
import com.eviware.soapui.reporting.reports.testsuite.WsdlTestSuiteReport;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.action.swing.TargetProvider;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JFocusableComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.tools.AbstractScriptDebugger;
import com.eviware.soapui.tools.history.TestRunDiffTool;
import com.eviware.soapui.ui.CallToActionPanelHelper;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.support.KeySensitiveModelItemTabViewDesktopPanel;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.welvitro.functional.actions.toolbar.notification.TestModelItemStartedMessage;
import com.welvitro.functional.actions.toolbar.notification.TestModelItemStoppedMessage;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.history.AfterTestRunMessage;
import com.welvitro.ready.history.TestRunFailedMessage;
import com.welvitro.ready.history.TestRunStartedMessage;
import com.welvitro.ready.history.TestRunStoppedMessage;
import com.welvitro.ready.history.TestRunTestStepResultMessage;
import com.welvitro.ready.history.TestStepNeighborUpdateMessage;
import com.welvitro.ready.history.TransactionLogPanel;
import com.welvitro.ready.history.view.TestRunViews;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ui.panel.RunnableDesktopPanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.Document;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.japura.gui.AbstractComboBox;
import org.japura.gui.BatchSelection;
import org.japura.gui.CheckComboBox;
import org.japura.gui.EmbeddedComponent;
import org.japura.gui.event.ListCheckListener;
import org.japura.gui.event.ListEvent;
import org.japura.gui.event.ListLockListener;
import org.japura.gui.event.ListModelListener;
import org.japura.gui.model.ListCheckModel;
import org.japura.gui.renderer.CheckListRenderer;

@ReadyApiEventHandler
public class ProWsdlTestSuiteDesktopPanel extends KeySensitiveModelItemTabViewDesktopPanel<WsdlTestSuite> implements TransactionLogPanel, RunnableDesktopPanel<WsdlTestSuite> {
    /**
     * Localized strings for labels, tooltips and dialogs, looked up by keys prefixed with the
     * class name.
     */
    private static final MessageSupport messages = MessageSupport.getMessages(ProWsdlTestSuiteDesktopPanel.class);

    /**
     * Each listener is created once per panel, so onClose can remove the same instances the
     * constructor registered.
     */
    private final InternalTestSuiteListener testSuiteListener = new InternalTestSuiteListener();
    private final InternalTestSuiteRunListener testSuiteRunListener = new InternalTestSuiteRunListener();
    private final InternalProjectTagListener projectTagListener = new InternalProjectTagListener();

    /**
     * Built by addToolbarActions as either a live report button or a disabled-reporting one.
     * beforeRun disables it and afterRun re-enables it.
     */
    private JButton reportButton;
    /**
     * projectCoverage and coveragePanel are both null when no valid license is present or coverage
     * setup failed. Every coverage step checks them before use.
     */
    private ProjectCoverage projectCoverage;
    private EnableableCoveragePanel coveragePanel;
    private CoverageTestRunListener coverageTestRunListener;
    /**
     * Only set when reporting is enabled in settings, which is why onClose checks it for null
     * before release.
     */
    private WsdlTestSuiteReport suiteReport;
    private GroovyEditorComponent reportScriptEditor;
    private PropertyHolderTable reportParametersTable;
    private JProgressBar progressBar;
    /**
     * Shared by the toolbar, the tag listeners and the count label. It must exist before
     * createTestCaseToolbar runs, because that method reads its selection and child count.
     */
    private JTestSuiteTestCaseList testCaseList;
    private RunAction runAction = new RunAction();
    private CancelAction cancelAction = new CancelAction();
    private DebugAction debugAction = new DebugAction();
    private JTextArea descriptionArea;
    private PropertyHolderTable propertiesTable;
    private JInspectorPanel inspectorPanel;
    /**
     * Runner of the latest run started from this panel. It is null until the first run and is kept
     * after the run ends, so cancel paths check for null or isRunning first.
     */
    private WsdlTestSuiteRunner suiteRunner;
    private JXToolBar toolBar;
    private JPanel progressPanel;
    private ReadyApiEventBus eventBus;
    private LatestRunsProvider latestRunsProvider;
    private TestRunDiffTool runDiffTool;
    private TagDropDownSelector tagSelector;
    /**
     * Check model behind the tag filter box. It stays null until createTagFilterBox runs, which is
     * why applyTagFilter returns early on null.
     */
    private ListCheckModel tagCheckModel;
    private JLabel testCountLabel;
    /**
     * True keeps the matching test cases and false hides them. FilterModifierButton sets it, and
     * applyTagFilter passes its inverse to setFilter.
     */
    private boolean showFilterMatches;
    /**
     * True means a test case must carry all checked tags; false means any one is enough. The radio
     * buttons in TagComboBox set it; it starts true, matching the initially selected button.
     */
    private boolean matchAllTags = true;
    private static final String tagIconPath = "/tag.png";
    private SchemaVersionChecker schemaChecker;
    private RoundedButton deleteTestCaseButton;
    private TestCaseTargetProvider targetProvider;
    private CallToActionPanelHelper callToAction;
    private Action addTestCaseAction;
    private TestCaseListPropertyChangeListener testCaseListListener;
    private SwingActionDelegate<WsdlTestCase> deleteTestCaseDelegate;
    private JComponent coverageComponent;
    private SoapUIProViewFactory viewFactory;
    private TestRunViews testRunViews;
    private static final String testCasesTabTitle = "TestCases";
    private static final String coverageTabTitle = "Coverage";

    /**
     * Built by dependency injection with the suite passed as the assisted argument. testRunViews
     * is created before buildDesktopPanelUI because addTabs and handleTabSelection read it. The
     * event bus, latest-runs provider and diff tool are assigned afterwards; they are read only by
     * the run listener, which is registered at the end.
     */
    @Inject
    public ProWsdlTestSuiteDesktopPanel(@Assisted WsdlTestSuite modelItem, ReadyApiEventBus eventBus,
                                        LatestRunsProvider latestRunsProvider, TestRunDiffTool runDiffTool, SchemaVersionChecker schemaVersionChecker,
                                        SoapUIProViewFactory viewFactory) {
        super(modelItem);
        this.schemaChecker = schemaVersionChecker;
		testRunViews = viewFactory.createTestRunViews(modelItem, viewFactory);
        buildDesktopPanelUI();
        this.latestRunsProvider = latestRunsProvider;
        this.runDiffTool = runDiffTool;
        this.eventBus = eventBus;
        this.viewFactory = viewFactory;

        // Registered last, once the UI fields these listeners touch already exist. onClose removes
        // all three.
        modelItem.addTestSuiteListener(testSuiteListener);
        modelItem.addTestSuiteRunListener(testSuiteRunListener);
        modelItem.getProject().addProjectTagListener(projectTagListener);
    }

    /**
     * Builds the inspector panel first. It opens the Description inspector only when the suite has
     * a non-empty description and the show-descriptions setting is on, then hands over to the base
     * class layout and fixes a 500 by 500 preferred size.
     */
    @Override
    protected void buildDesktopPanelUI() {
        buildInspectorPanel();
        if (StringUtils.hasContent(getModelItem().getDescription()) && getModelItem().getSettings().getBoolean(UISettings.SHOW_DESCRIPTIONS)) {
            inspectorPanel.setCurrentInspector("Description");
        }
        super.buildDesktopPanelUI();
        setPreferredSize(new Dimension(500, 500));
    }

    /**
     * The learn-about link sits next to the test case list inside the inspector panel. The
     * coverage component is built here and kept in a field so addTabs can place it in the Coverage
     * tab.
     */
    private void buildInspectorPanel() {
        JLabel learnAboutlabel = UISupport.createLabelLink("/structure/suites/start",
                messages.get("ProWsdlTestSuiteDesktopPanel.Form.LearnAbout"));
        inspectorPanel = JInspectorPanelFactory.build(buildTestCaseList(getModelItem()), learnAboutlabel);
        addEditorTabs(inspectorPanel);
        coverageComponent = (JComponent) createCoveragePanel();
    }

    @Override
    public JXToolBar getToolBar() {
        return toolBar;
    }

    /**
     * Order matters in this method. The list must exist before createTestCaseToolbar reads its
     * selection and child count. The toolbar must be built before the call-to-action helper,
     * because createTestCaseToolbar is what assigns addTestCaseAction. The scroll pane is handed
     * to the helper, which swaps it with a prompt while the suite is empty.
     */
    protected JComponent buildTestCaseList(WsdlTestSuite suite) {
        testCaseList = new JTestSuiteTestCaseList(suite);
        testCaseListListener = new TestCaseListPropertyChangeListener();
        // Reacts to selection and displayed-count changes; onClose removes it again.
        testCaseList.addPropertyChangeListener(testCaseListListener);
        JPanel panel = new JPanel(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(testCaseList);
        panel.add(createTestCaseToolbar(), BorderLayout.NORTH);
        callToAction = new CallToActionPanelHelper(messages.get("ProWsdlTestSuiteDesktopPanel.CTA.Text"), addTestCaseAction,
                messages.get("ProWsdlTestSuiteDesktopPanel.CTA.ButtonText"), scrollPane);
        updateCallToAction();
        panel.add(callToAction.getComponent(), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Shows the list when the suite has at least one test case and the add-test-case prompt when
     * it has none. It runs again each time a test case is added or removed.
     */
    private void updateCallToAction() {
        callToAction.showContentPanel(getModelItem().getTestCaseCount() > 0);
    }

    /**
     * The MigLayout has eight columns holding, in order: add, delete, separator, tag selector,
     * separator, count label, filter modifier and tag filter box. Only the count label's column
     * grows, which pushes the last two components to the right edge.
     */
    private Component createTestCaseToolbar() {
        JPanel toolBarPanel = new JPanel(new MigLayout("", "[]3[][][][][grow, fill][]3[]", "min!"));
        toolBarPanel.setBorder(BorderFactory.createEmptyBorder());
        toolBarPanel.setBackground(Color.WHITE);
        toolBarPanel.setName("toolbar");

        RoundedButton addTestCase = new RoundedButton();
        addTestCaseAction = SwingActionDelegate.createDelegate("AddNewTestCaseAction", getModelItem(), null, "/add.png");
        addTestCase.setAction(addTestCaseAction);
        addTestCase.setText("");

        deleteTestCaseButton = new RoundedButton();
        targetProvider = new TestCaseTargetProvider();
        // The delete action has no fixed target. The target provider hands it the currently
        // selected test case, and the selection listener keeps the provider up to date.
        deleteTestCaseDelegate = SwingActionDelegate.createDelegate(new DeleteTestCaseAction(), null, null, "/delete.png");
        deleteTestCaseDelegate.setTargetProvider(targetProvider);
        deleteTestCaseButton.setAction(deleteTestCaseDelegate);
        deleteTestCaseButton.setText("");
        // Starts disabled; TestCaseListPropertyChangeListener enables it once a test case is
        // selected.
        deleteTestCaseButton.setEnabled(false);

        toolBarPanel.add(addTestCase);
        toolBarPanel.add(deleteTestCaseButton);
        toolBarPanel.add(createVerticalSeparator());
        tagSelector = new TagDropDownSelector();
        tagSelector.setTagSelectorListener(new InternalTagSelectorListener());
        tagSelector.setIcon(UISupport.createImageIcon(tagIconPath));
        tagSelector.setDisabledIcon(UISupport.createImageIcon(tagIconPath, 1.3));
        // Tags are assigned to the single selected test case, so the selector is only usable while
        // there is a selection.
        tagSelector.setEnabled(testCaseList.getSelectedTestCase() != null);
        tagSelector.setToolTipText(messages.get("ProWsdlTestSuiteDesktopPanel.Tags.Selector.Tooltip"));
        toolBarPanel.add(tagSelector);
        toolBarPanel.add(createVerticalSeparator());
        testCountLabel = new JLabel();
        updateTestCountLabel();
        toolBarPanel.add(testCountLabel);
        toolBarPanel.add(new FilterModifierButton(), "align right");
        toolBarPanel.add(createTagFilterBox(), "align right");
        return toolBarPanel;
    }

    /**
     * Returns a one-pixel-wide panel in the default border colour, used as a divider between
     * toolbar groups.
     */
    public Component createVerticalSeparator() {
        JPanel separator = new JPanel();
        separator.setBackground(GlobalStyles.defaultBorderColor());
        separator.setMaximumSize(new Dimension(1, 30));
        separator.setPreferredSize(new Dimension(1, 16));
        return separator;
    }

    /**
     * The check model is stored in its field before refreshTagModel runs, because refreshTagModel
     * reads and fills it. Every check or uncheck, by the user or by refreshTagModel restoring
     * earlier checks, re-applies the filter through the listener below.
     */
    private Component createTagFilterBox() {
        final TagComboBox tagComboBox = new TagComboBox();
        tagComboBox.setPreferredSize(new Dimension(200, 24));
        EmbeddedComponent emptyComponent = new EmbeddedComponent(new BatchSelection.Link());
        tagComboBox.setEmbeddedComponent(emptyComponent);
        tagCheckModel = new SortedTagListCheckModel();
        tagCheckModel.addListCheckListener(new ListCheckListener() {
            @Override
            public void removeCheck(ListEvent listEvent) {
                applyTagFilter();
            }

            @Override
            public void addCheck(ListEvent listEvent) {
                applyTagFilter();
            }
        });
        tagComboBox.setModel(tagCheckModel);
        refreshTagModel();
        return tagComboBox;
    }

    /**
     * Announces the start on the event bus and to the global test monitor, then starts the run.
     * The started-from-GUI flag is set only if the runner is still running when run returns, so a
     * run that has already ended is left alone.
     */
    public void runModelItem(boolean debug) {
        String moduleItemId = getModelItem().getId();
        ReadyApiCoreModule.getEventBus().post(new
                TestModelItemStartedMessage(moduleItemId));
        SoapUI.getTestMonitor().modelItemStarted(moduleItemId);
        runTestSuite(debug);
        if (suiteRunner != null && suiteRunner.isRunning()) {
            suiteRunner.setStartedFromGui(true);
        }
    }

    /**
     * Cancels with a null reason, unlike CancelAction, which passes a reason text. Does nothing
     * unless a run is active.
     */
    public void cancel() {
        if (suiteRunner != null && suiteRunner.isRunning()) {
            suiteRunner.cancel(null);
        }
    }

    /**
     * Starts the suite with an empty context map and keeps the returned runner for cancelling. The
     * cast requires the suite's run to return a WsdlTestSuiteRunner.
     */
    protected void runTestSuite(boolean debug) {
        suiteRunner = (WsdlTestSuiteRunner) getModelItem().run(new StringToObjectMap(), true, debug);
    }

    /**
     * The initial button state comes from the test monitor rather than from suiteRunner. A panel
     * opened while this suite is already running therefore shows cancel enabled and run/debug
     * disabled. The progress bar is sized to the total test case count, and updateProgressBar then
     * replays the last known results.
     */
    @Override
    protected JComponent buildToolbar() {
        if (SoapUI.getTestMonitor().hasRunningTestModelItem(getModelItem().getId())) {
            cancelAction.setEnabled(true);
            setRunControlsEnabled(false);
        } else {
            cancelAction.setEnabled(false);
            setRunControlsEnabled(true);
        }

        toolBar = UISupport.createToolbar();
        addToolbarActions(toolBar);
        toolBar.addGlue();

        toolBar.add(UISupport.createToolbarButton(new ShowOnlineHelpAction("/structure/suites/start")));

        progressBar = new JProgressBar(0, getModelItem().getTestCaseCount());
        progressPanel = UISupport.createProgressBarPanel(progressBar, 0, false);
        updateProgressBar();

        JPanel panel = new JPanel(new MigLayout("", "0[]8[grow, fill]0", "0[24!]0"));
        panel.add(toolBar);
        panel.add(progressPanel);

        return panel;
    }

    private void setRunControlsEnabled(boolean enabled) {
        runAction.setEnabled(enabled);
        debugAction.setEnabled(enabled);
    }

    protected void addTabs() {
        addTabView(testCasesTabTitle, inspectorPanel.getComponent());
        addTabView("Transaction Log", testRunViews.getTransactionLogView());
        addTabView("Compare", testRunViews.getCompareView());
        addTabView("History", testRunViews.getHistoryView());
        addTabView(coverageTabTitle, coverageComponent);
    }

    /**
     * Loads the run into the shared run views and switches to the Compare tab.
     * showSingleTransactionLog loads the run the same way but switches to the Transaction Log tab
     * instead.
     */
    @Override
    public void showTransactionLog(TestRun run, ModelItem modelItem) {
        testRunViews.showTransactionLog(run, modelItem);
        showView("Compare");
    }

    public void showSingleTransactionLog(TestRun run, ModelItem modelItem) {
       testRunViews.showTransactionLog(run, modelItem);
        showView("Transaction Log");
    }


    /**
     * Replays the last recorded status of each test case. Test cases with no recorded status are
     * skipped; FAILED turns the bar red and stops the scan; FINISHED turns it green; other
     * statuses keep the colour. The bar text shows the last status examined. Example: with three
     * test cases, the first FINISHED and the second FAILED, the bar ends red, full and reading
     * FAILED.
     */
    private void updateProgressBar() {
        int index = 1;
        boolean forceFailed = false;
        // The maximum is refreshed first because the number of test cases may have changed since
        // the bar was created.
        progressBar.getModel().setMaximum(getModelItem().getTestCaseCount());

        for (TestCase testCase : getModelItem().getTestCaseList()) {
            TestRunner.Status status = SoapUI.getTestMonitor().getLastRunStatus(testCase);
            if (status == null) {
                continue;
            }

            if (status == TestRunner.Status.FAILED) {
                progressBar.setForeground(Color.RED);
                forceFailed = true;
            } else if (status == TestRunner.Status.FINISHED) {
                progressBar.setForeground(Color.GREEN.darker());
            }

            progressBar.setString(status.toString());
            progressBar.setValue(index);

            if (forceFailed) {
                break;
            }
        }

        // A value of zero means no test case had a recorded status, so the text is cleared.
        // Otherwise the bar is filled to its maximum.
        if (progressBar.getValue() == 0) {
            progressBar.setIndeterminate(false);
            progressBar.setString("");
        } else {
            progressBar.setValue(progressBar.getMaximum());
        }
    }

    public JPanel getProgressPanel() {
        return progressPanel;
    }

    public JComponent getComponent() {
        return this;
    }

    /**
     * Adds the base setup and teardown inspectors, then enables property expansion popups for this
     * suite on the inherited setup and teardown editors.
     */
    protected void addInspectors(JInspectorPanel desktopPanel, String name, GroovyEditorModel setupScriptEditorModel,
                                 String setupScriptHelpUrl, GroovyEditorModel teardownScriptEditorModel, String tearDownScriptHelpUrl) {
        super.addInspectors(desktopPanel, name, setupScriptEditorModel, setupScriptHelpUrl, teardownScriptEditorModel,
                tearDownScriptHelpUrl);
        PropertyExpansionPopupListener.enable(setupGroovyEditor, getModelItem());
        PropertyExpansionPopupListener.enable(tearDownGroovyEditor, getModelItem());
    }

    /**
     * Reverses beforeRun: run controls, the list and the report button are re-enabled and cancel
     * is disabled. The bar shows the runner's final status, red when it failed and green
     * otherwise. When coverage exists, the panel is refreshed and the coverage listener is
     * detached from each test case.
     */
    protected void afterRun(WsdlTestSuiteRunner suiteRunner) {
        setRunControlsEnabled(true);
        cancelAction.setEnabled(false);
        testCaseList.setEnabled(true);
        progressBar.setString(String.valueOf(suiteRunner.getStatus()));
        progressBar.setForeground(suiteRunner.isFailed() ? Color.RED : Color.GREEN.darker());

        if (coveragePanel != null) {
            coveragePanel.update();
            for (TestCase testCase : getModelItem().getTestCaseList()) {
                testCase.removeTestRunListener(coverageTestRunListener);
            }
        }

        reportButton.setEnabled(true);
    }

    /**
     * Locks the UI for a run; cancel is enabled only when a runner reference already exists. With
     * coverage available, earlier coverage data is cleared and the coverage listener is attached
     * to each test case so step results can be accumulated. afterRun detaches it again.
     */
    protected void beforeRun() {
        setRunControlsEnabled(false);
        cancelAction.setEnabled(suiteRunner != null);
        testCaseList.setEnabled(false);
        progressBar.setForeground(Color.GREEN.darker());
        reportButton.setEnabled(false);

        if (projectCoverage != null) {
            projectCoverage.clear();
            for (TestCase testCase : getModelItem().getTestCaseList()) {
                testCase.addTestRunListener(coverageTestRunListener);
            }
        }
    }

    /**
     * Each release is guarded because coverage, the report and the editors may never have been
     * created. Afterwards the suite's tag filter is reset so it does not outlive the panel, and
     * the listeners added by the constructor and buildTestCaseList are removed. Returns the base
     * release result; canCancel is not consulted.
     */
    public boolean onClose(boolean canCancel) {
        if (suiteReport != null) suiteReport.release();
        if (coveragePanel != null) coveragePanel.release();
        if (projectCoverage != null) projectCoverage.release();
        if (reportScriptEditor != null) reportScriptEditor.release();
        if (reportParametersTable != null) reportParametersTable.release();
        if (propertiesTable != null) propertiesTable.release();
        if (inspectorPanel != null) inspectorPanel.release();
        if (setupGroovyEditor != null) {
            setupGroovyEditor.getEditor().release();
        }
        if (tearDownGroovyEditor != null) {
            tearDownGroovyEditor.getEditor().release();
        }
        if (deleteTestCaseDelegate != null) {
            deleteTestCaseDelegate.release();
        }
        if (testRunViews != null) {
            testRunViews.release();
        }

        getModelItem().resetFilter();
        getModelItem().removeTestSuiteRunListener(testSuiteRunListener);
        getModelItem().removeTestSuiteListener(testSuiteListener);
        getModelItem().getProject().removeProjectTagListener(projectTagListener);
        testCaseList.removePropertyChangeListener(testCaseListListener);

        return super.release();
    }

    /**
     * Inspectors are added in display order: description, properties, setup and teardown scripts,
     * report script, report parameters. The description inspector focuses descriptionArea; Java
     * evaluates createDescriptionPanel before that field is read, so descriptionArea is already
     * set when it is passed.
     */
    protected void addEditorTabs(JInspectorPanel desktopPanel) {
        desktopPanel.addInspector(new JFocusableComponentInspector(createDescriptionPanel(), descriptionArea, "Description",
                "Description for this TestSuite", true));
        desktopPanel.addInspector(new JComponentInspector(createPropertiesPanel(), "Properties",
                "TestSuite level properties", true));
        addInspectors(desktopPanel, "TestSuite", new SetupScriptGroovyEditorModel(),
                "/structure/suites/scripts/types/setup", new TearDownScriptGroovyEditorModel(),
                "/structure/suites/scripts/types/teardown");
        desktopPanel.addInspector(new GroovyEditorInspector(createReportScriptEditor(), "Report Script",
                "Script to run when generating TestSuite reports"));
        desktopPanel.addInspector(new JComponentInspector(createReportParametersPanel(), "Report Parameters",
                "Report properties", true));
    }

    private JComponent createPropertiesPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        propertiesTable = createPropertyHolderTable();
        panel.add(propertiesTable, BorderLayout.CENTER);

        return panel;
    }

    protected PropertyHolderTable createPropertyHolderTable() {
        return new PropertyHolderTable((TestPropertyHolder) getModelItem());
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        descriptionArea = new JUndoableTextArea(getModelItem().getDescription());
        // Each document change writes the full text back to the suite, so the model follows every
        // keystroke.
        descriptionArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                getModelItem().setDescription(descriptionArea.getText());
            }
        });

        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(new JScrollPane(descriptionArea), BorderLayout.CENTER);
        UISupport.addTitledBorder(panel, "TestSuite Description");

        return panel;
    }

    private JComponent createReportParametersPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        // Report parameters exist only on WsdlTestSuitePro, so this cast throws ClassCastException
        // for any other suite type.
        reportParametersTable = new PropertyHolderTable(((WsdlTestSuitePro) getModelItem()).getReportParameters());
        panel.add(new JScrollPane(reportParametersTable), BorderLayout.CENTER);

        return panel;
    }

    private GroovyEditorComponent createReportScriptEditor() {
        reportScriptEditor = new GroovyEditorComponent(new ReportScriptGroovyEditorModel(),
                "/structure/suites/scripts/types/report");

        PropertyExpansionPopupListener.enable(reportScriptEditor, getModelItem());

        return reportScriptEditor;
    }

    /**
     * Returns one of three components: the coverage panel when a valid license is present and
     * setup succeeds, a label when setup throws, or a button that offers to enter a license. On
     * failure both coverage fields are reset to null, so beforeRun, afterRun and onClose skip
     * coverage.
     */
    private Component createCoveragePanel() {
        if (LicenseManagerServiceFactory.isValidSoapUIProLicensePresent()) {
            CoverageConfig config = new CoverageConfig(getModelItem());
            try {
                projectCoverage = new ProjectCoverage(getModelItem().getProject(), config, true);
                coveragePanel = new EnableableCoveragePanel(projectCoverage, true, "/features/coverage/introduction");
                coveragePanel.showAssertionTable();
                // The listener is created only alongside a working coverage panel. beforeRun
                // attaches it only when projectCoverage is non-null.
                coverageTestRunListener = new CoverageTestRunListener();
                return coveragePanel;
            } catch (Exception e) {
                SoapUI.logError(e, "Couldn't initialize coverage functionality in TestSuite panel");
                projectCoverage = null;
                coveragePanel = null;
                return new JLabel("Failed to create Coverage Panel");
            }
        } else {
            return new JButton(EnterMissingLicenseAction.getInstance());
        }
    }

    /**
     * When the "Disable Reporting" setting is on, the report button uses a disabled-report action
     * and suiteReport stays null. Otherwise a report object is built for the suite and kept so
     * onClose can release it.
     */
    protected void addToolbarActions(JXToolBar toolBar) {
        if (SoapUI.getSettings().getBoolean("Disable Reporting")) {
            reportButton = UISupport.createToolbarButton(new CreateDisabledReportAction());
        } else {
            suiteReport = new WsdlTestSuiteReport((WsdlTestSuitePro) getModelItem());
            reportButton = UISupport.createToolbarButton(new CreateReportAction(suiteReport, LicensedModule.SoapUIPro));
        }

        toolBar.add(UISupport.createToolbarButton(runAction));
        toolBar.add(UISupport.createToolbarButton(debugAction));
        toolBar.add(UISupport.createToolbarButton(cancelAction));

        // The sequential and parallel toggles share a button group, so selecting one deselects the
        // other, and each writes its run type straight to the suite. Their initial selection
        // mirrors the suite's current run type, overriding the true passed to the sequential
        // button's constructor.
        ButtonGroup group = new ButtonGroup();
        JToggleButton sequentialButton = new
                JToggleButton(UISupport.createImageIcon("/sequential.gif"), true);
        sequentialButton.setToolTipText(messages.get("ProWsdlTestSuiteDesktopPanel.SequentialButton.ToolTip"));
        sequentialButton.setPreferredSize(UISupport.getPreferredButtonSize());
        sequentialButton.setSelected(getModelItem().getRunType() == TestSuite.TestSuiteRunType.SEQUENTIAL);
        sequentialButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getModelItem().setRunType(TestSuite.TestSuiteRunType.SEQUENTIAL);
            }
        });
        group.add(sequentialButton);

        JToggleButton parallelButton = new JToggleButton(UISupport.createImageIcon("/parallell.gif"));
        parallelButton.setToolTipText(messages.get("ProWsdlTestSuiteDesktopPanel.ParallelButton.ToolTip"));
        parallelButton.setPreferredSize(UISupport.getPreferredButtonSize());
        parallelButton.setSelected(getModelItem().getRunType() == TestSuite.TestSuiteRunType.PARALLEL);
        parallelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getModelItem().setRunType(TestSuite.TestSuiteRunType.PARALLEL);
            }
        });

        group.add(parallelButton);

        toolBar.add(sequentialButton);
        toolBar.add(parallelButton);
        // The load-test generation action is looked up by its registry id and bound to this suite.
        toolBar.add(UISupport.createToolbarButton(SwingActionDelegate.createDelegate(
                "GenerateLoadUITestsTestSuiteAction", getModelItem(), null, "/load_test.png")));
        toolBar.addRelatedGap();
		toolBar.add(reportButton);
    }

    /**
     * Rename and clone are delegated to actions looked up by id in the global action registry.
     */
    protected void renameModelItem() {
        SoapUI.getActionRegistry().performAction("RenameTestSuiteAction", getModelItem(), null);
    }

    protected void cloneModelItem() {
        SoapUI.getActionRegistry().performAction("CloneTestSuiteAction", getModelItem(), null);
    }

    /**
     * Editor model for the suite's setup script. Its run action runs the script against a
     * MockTestSuiteRunner, which supplies a runner and run context outside a real suite run. Any
     * exception is shown in an error dialog.
     */
    private class SetupScriptGroovyEditorModel extends ScriptGroovyEditorModel {
        public SetupScriptGroovyEditorModel() {
            super("Setup");
        }

        public String getScript() {
            return ProWsdlTestSuiteDesktopPanel.this.getModelItem().getSetupScript();
        }

        public void setScript(String script) {
            ProWsdlTestSuiteDesktopPanel.this.getModelItem().setSetupScript(script);
        }

        public Action createRunAction() {
            return new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        MockTestSuiteRunner runner = new MockTestSuiteRunner(ProWsdlTestSuiteDesktopPanel.this.getModelItem());
                        ProWsdlTestSuiteDesktopPanel.this.getModelItem().runSetupScript((TestSuiteRunContext) runner.getRunContext(), runner);
                    } catch (Exception e1) {
                        UISupport.showErrorMessage(e1);
                    }
                }
            };
        }
    }

    /**
     * Teardown counterpart of SetupScriptGroovyEditorModel. It is backed by the suite's teardown
     * script and runs the same way, through a MockTestSuiteRunner.
     */
    private class TearDownScriptGroovyEditorModel extends ScriptGroovyEditorModel {
        public TearDownScriptGroovyEditorModel() {
            super("TearDown");
        }

        public String getScript() {
            return ProWsdlTestSuiteDesktopPanel.this.getModelItem().getTearDownScript();
        }

        public void setScript(String script) {
            ProWsdlTestSuiteDesktopPanel.this.getModelItem().setTearDownScript(script);
        }

        public Action createRunAction() {
            return new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        MockTestSuiteRunner runner = new MockTestSuiteRunner(ProWsdlTestSuiteDesktopPanel.this.getModelItem());
                        ProWsdlTestSuiteDesktopPanel.this.getModelItem().runTearDownScript((TestSuiteRunContext) runner.getRunContext(), runner);
                    } catch (Exception e1) {
                        UISupport.showErrorMessage(e1);
                    }
                }
            };
        }
    }

    /**
     * Keeps the panel in step with structural changes. After a test case is added or removed, run
     * controls are re-enabled, the tag model is rebuilt from the current test cases and the
     * empty-suite prompt is updated.
     */
    private final class InternalTestSuiteListener extends TestSuiteListenerAdapter {
        public void testCaseAdded(TestCase testCase) {
            setRunControlsEnabled(true);
            refreshTagModel();
            updateCallToAction();
        }

        public void testCaseRemoved(TestCase testCase) {
            setRunControlsEnabled(true);
            refreshTagModel();
            updateCallToAction();
        }
    }

    /**
     * Feeds each step result into project coverage while coverage is switched on in the panel.
     * Exceptions are logged instead of propagated, so a coverage error does not interrupt the test
     * run.
     */
    private final class CoverageTestRunListener extends TestRunListenerAdapter {
        public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext,
                              TestStepResult result) {
            try {
                if (projectCoverage != null && coveragePanel.isCoverageEnabled()) {
                    projectCoverage.accumulateTestStep(result);
                }
            } catch (Exception e) {
                SoapUI.logError(e, "Couldn't collect coverage data");
            }
        }
    }

    /**
     * Editor model backed by the suite's report script. It registers the variable types offered to
     * the script and returns no run action.
     */
    private class ReportScriptGroovyEditorModel extends AbstractGroovyEditorModel {
        public ReportScriptGroovyEditorModel() {
            super(ProWsdlTestSuiteDesktopPanel.this.getModelItem(), "Report");
            setKeywordType("virtRunner", "com.welvitro.bridge.servicev");
            setKeywordType("log", Logger.class.getName());
            setKeywordType("report", WsdlTestSuiteReport.class.getName());
            setKeywordType("params", StringToObjectMap.class.getName());
            setKeywordType("testSuite", WsdlTestSuite.class.getName());
        }

        public String getScript() {
            return ((WsdlTestSuitePro) getModelItem()).getOnReportScript();
        }

        public void setScript(String script) {
            ((WsdlTestSuitePro) getModelItem()).setOnReportScript(script);
        }

        @Override
        public Action getRunAction() {
            return null;
        }
    }

    /**
     * Base for the setup and teardown models. It binds the editor to this suite and registers the
     * types of the virtRunner, log, runner, context and testSuite variables available to the
     * scripts.
     */
    private abstract class ScriptGroovyEditorModel extends AbstractGroovyEditorModel {

        public ScriptGroovyEditorModel(String title) {
            super(ProWsdlTestSuiteDesktopPanel.this.getModelItem(), title);
            setKeywordType("virtRunner", ReadyApiVirtRunner.class.getName());
            setKeywordType("log", Logger.class.getName());
            setKeywordType("runner", TestSuiteRunner.class.getName());
            setKeywordType("context", TestSuiteRunContext.class.getName());
            setKeywordType("testSuite", WsdlTestSuite.class.getName());
        }
    }

    /**
     * Refuses to start while a script debug session is active, then lets the dependency checker
     * veto the run. Only when neither blocks does it start a normal run and record a usage event
     * carrying the run type.
     */
    private class RunAction extends AbstractAction {
        public RunAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/start.png"));
            putValue(SHORT_DESCRIPTION, messages.get("ProWsdlTestSuiteDesktopPanel.RunAction.Description"));
        }

        public void actionPerformed(ActionEvent e) {
            if (AbstractScriptDebugger.isDebugStarted()) {
                UISupport.showInfoMessage(messages.get("ProWsdlTestSuiteDesktopPanel.DebugAlreadyRunning.RunMessage"),
                        messages.get("ProWsdlTestSuiteDesktopPanel.DebugAlreadyRunning.Title"));
            } else if (!ServiceVDependencyChecker.blockedByServiceVConfig(getModelItem())) {
                runModelItem(false);
                Analytics.trackAction(ReadyApiActions.RUN_TEST_SUITE, "Type",getModelItem().getRunType().name());
            }
        }
    }

    /**
     * Debugging is refused while another debug session is active and when the suite is set to
     * parallel. Otherwise debugTestSuite runs, and its license annotation may prompt for a
     * license.
     */
    private class DebugAction extends AbstractAction {
        public DebugAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/bug_icon-_green-16x16.png"));
            putValue(SHORT_DESCRIPTION, messages.get("ProWsdlTestSuiteDesktopPanel.DebugAction.Description"));
        }

        public void actionPerformed(ActionEvent e) {
            if (AbstractScriptDebugger.isDebugStarted()) {
                UISupport.showInfoMessage(messages.get("ProWsdlTestSuiteDesktopPanel.DebugAlreadyRunning.DebugMessage"),
                        messages.get("ProWsdlTestSuiteDesktopPanel.DebugAlreadyRunning.Title"));
            } else if (getModelItem().getRunType() == TestSuite.TestSuiteRunType.PARALLEL) {
                UISupport.showInfoMessage(messages.get("ProWsdlTestSuiteDesktopPanel.CannotDebugInParallel.Message"),
                        messages.get("ProWsdlTestSuiteDesktopPanel.CannotDebugInParallel.Title"));
            } else {
                debugTestSuite();
            }
        }
    }

    /**
     * Applies the same dependency check as RunAction, but starts the run in debug mode and records
     * a debug usage event.
     */
    @RequiresLicense(showMessageIfValidLicenseMissing = true, promptForValidLicense = true)
    public void debugTestSuite() {
        if (!ServiceVDependencyChecker.blockedByServiceVConfig(getModelItem())) {
            runModelItem(true);
            Analytics.trackAction(ReadyApiActions.DEBUG_GROOVY_IN_TEST_SUITE, "Type",getModelItem().getRunType().name());
        }
    }

    /**
     * Cancels the current runner with a fixed reason text; does nothing when no run has been
     * started.
     */
    private class CancelAction extends AbstractAction {
        public CancelAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/stop.png"));
            putValue(SHORT_DESCRIPTION, messages.get("ProWsdlTestSuiteDesktopPanel.CancelAction.Description"));
        }

        public void actionPerformed(ActionEvent e) {
            if (suiteRunner != null) {
                suiteRunner.cancel("Cancelled from UI");
            }
        }
    }

    /**
     * Listens to the suite run and, while each test case runs, to that test case as well.
     * completedCount drives the progress bar value. stepIndex numbers the step results posted for
     * the current test case and restarts at 1 after each test case.
     */
    private class InternalTestSuiteRunListener extends TestRunListenerAdapter
            implements TestSuiteRunListener {
        private int completedCount;
        private int stepIndex = 1;

        /**
         * Resets the panel and the list, sizes the bar to the number of enabled test cases and
         * zeroes the counter, so the bar counts only test cases that will run. Then posts the
         * suite start message stamped with the current time.
         */
        public void beforeRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
            ProWsdlTestSuiteDesktopPanel.this.beforeRun();

            testCaseList.reset();
            progressBar.setMaximum(getModelItem().getEnabledTestCaseCount());
            progressBar.setValue(0);
            progressBar.setString("");
            completedCount = 0;

            TestSuite testSuite = testRunner.getTestSuite();
            Date startDate = new Date();
            boolean runningInParallel = getModelItem().getRunType() == TestSuite.TestSuiteRunType.PARALLEL;

            eventBus.post(new TestRunStartedMessage(
                    testSuite, "TestSuite [" + testSuite.getName() + "] started at "
                    + DateUtil.formatExtraFull(startDate), true, runningInParallel, true, getModelItem(), startDate.getTime()));
            progressBar.setString("Running " + getModelItem().getName());

        }

        /**
         * Posts one completion message. A cancelled run gives a failed message flagged as
         * cancelled, a failed run gives a failed message with the reason, and any other status
         * gives a stopped message with the execution id. A history diff follows only when test
         * history is enabled and the database schema is compatible.
         */
        public void afterRun(TestSuiteRunner testSuiteRunner, TestSuiteRunContext runContext) {
            ProWsdlTestSuiteDesktopPanel.this.afterRun((WsdlTestSuiteRunner) testSuiteRunner);

            progressBar.setValue(++completedCount);
            WsdlTestSuiteRunner testRunner = (WsdlTestSuiteRunner) testSuiteRunner;
            String targetName = testSuiteRunner.getTestRunnable().getName();
            TestSuite testSuite = testRunner.getTestSuite();
            long timeTaken = testRunner.getTimeTaken();

            if (testSuiteRunner.getStatus() == TestRunner.Status.CANCELED) {
                eventBus.post(
                        new TestRunFailedMessage("TestSuite [" + targetName + "] canceled [" + testSuiteRunner.getReason()
                                + "]" + ", time taken = " + timeTaken, getModelItem(), testSuite, timeTaken, true));
            } else if (testSuiteRunner.getStatus() == TestRunner.Status.FAILED) {
                // The reason and the error are joined with a colon. For example, reason "Assertion
                // failed" and error "Timeout" give "Assertion failed:Timeout". With no error, the
                // reason is used alone.
                String failReason = testRunner.getReason();
                if (testRunner.getError() != null) {
                    if (failReason != null) {
                        failReason += ":";
                    }
                    failReason += testRunner.getError();
                }

                eventBus.post(
                        new TestRunFailedMessage("TestSuite [" + targetName + "] failed [" + failReason
                                + "]" + ", time taken = " + timeTaken, getModelItem(), testSuite, timeTaken, false));
            } else {
                eventBus.post(new TestRunStoppedMessage("TestSuite [" + targetName + "] finished with status ["
                        + testSuiteRunner.getStatus() + "], time taken = " + timeTaken, getModelItem(),
                        testSuiteRunner.getRunContext().getExecutionId(), testSuite, timeTaken));

            }
			if (TestHistory.isEnabled() && schemaChecker.isCompatibleWithSchema()) {
                postHistoryDiff();
            }
        }

        /**
         * Compares this suite's latest run with its baseline run and posts the diff. The message
         * also records whether a baseline existed.
         */
        private void postHistoryDiff() {
            TestSuiteRun latestRun = latestRunsProvider.getLatestRun(getModelItem());
            TestSuiteRun baselineRun = latestRunsProvider.getBaselineRun(getModelItem());

            List diffResults = runDiffTool.produceDiff(latestRun, baselineRun);

            eventBus.post(new AfterTestRunMessage(getModelItem(), baselineRun != null, diffResults, true));
        }

        /**
         * In sequential mode the bar names the running test case; in parallel mode several start
         * together, so it reads "Starting". The listener then attaches itself to the test case so
         * that afterStep receives that test case's step results.
         */
        public void beforeTestCase(TestSuiteRunner testSuiteRunner, TestSuiteRunContext runContext, TestCase testCase) {
            boolean runningInParallel = getModelItem().getRunType() == TestSuite.TestSuiteRunType.PARALLEL;

            if (!runningInParallel) {
                progressBar.setString("Running " + testCase.getName());
            } else {
                progressBar.setString("Starting " + testCase.getName());
            }
            String targetName = testCase.getName();
            Date startDate = new Date();
            eventBus.post(new TestRunStartedMessage(testCase,
                    "TestCase [" + targetName + "] started at " + DateUtil.formatExtraFull(startDate),
                    false, runningInParallel, runningInParallel, getModelItem(), startDate.getTime()));
            testCase.addTestRunListener(this);
        }

        /**
         * Counts the finished test case and posts its outcome the same way afterRun does for the
         * suite. A finished test case also gets a neighbour update message. Finally the listener
         * detaches from the test case and restarts step numbering.
         */
        public void afterTestCase(TestSuiteRunner testSuiteRunner, TestSuiteRunContext runContext,
                                  TestCaseRunner testCaseRunner) {
            progressBar.setValue(++completedCount);
            WsdlTestCaseRunner testRunner = (WsdlTestCaseRunner) testCaseRunner;
            String targetName = testCaseRunner.getTestCase().getName();
            WsdlTestCase testCase = testRunner.getTestCase();
            long timeTaken = testRunner.getTimeTaken();

            if (testCaseRunner.getStatus() == TestRunner.Status.CANCELED) {
                eventBus.post(new TestRunFailedMessage("TestCase [" + targetName + "] canceled [" + testRunner.getReason()
                        + "]" + ", time taken = " + timeTaken, getModelItem(), testCase, timeTaken, true));
            } else if (testCaseRunner.getStatus() == TestRunner.Status.FAILED) {
                String failReason = testRunner.getReason();
                if (testRunner.getError() != null) {
                    if (failReason != null) {
                        failReason += ":";
                    }
                    failReason += testRunner.getError();
                }

                eventBus.post(new TestRunFailedMessage("TestCase [" + targetName + "] failed [" + failReason + "]"
                        + ", time taken = " + timeTaken, getModelItem(), testCase, timeTaken, false));
            } else {
                eventBus.post(new TestRunStoppedMessage("TestCase [" + targetName + "] finished with status ["
                        + testRunner.getStatus() + "], time taken = " + timeTaken, getModelItem(),
                        ((WsdlTestRunContext) testRunner.getRunContext()).getExecutionId(), testCase, timeTaken));
                eventBus.post(new TestStepNeighborUpdateMessage(testCaseRunner.getTestCase(), getModelItem()));
            }

            testCaseRunner.getTestCase().removeTestRunListener(this);
            stepIndex = 1;
        }

        /**
         * Synchronized because in parallel mode several test cases report steps on their own
         * threads while sharing stepIndex. Results are not posted while a load test or security
         * test runs on the same test case. The index advances only for posted steps, so the
         * numbers stay contiguous.
         */
        @Override
        public synchronized void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext,
                                           TestStepResult result) {
            if (!SoapUI.getTestMonitor().hasRunningLoadTest(testRunner.getTestCase()) &&
                    !SoapUI.getTestMonitor().hasRunningSecurityTest(testRunner.getTestCase())) {
                eventBus.post(new TestRunTestStepResultMessage(result, getModelItem(), stepIndex));
                stepIndex++;
            }
        }
    }

    /**
     * Acts only on messages carrying this suite's id: it restores run and debug and disables
     * cancel.
     */
    @Handler
    public void onTestSuiteStopNotification(TestModelItemStoppedMessage moduleItemStoppedMessage) {
        if (getModelItem().getId().equals(moduleItemStoppedMessage.getModuleItemId())) {
            setRunControlsEnabled(true);
            cancelAction.setEnabled(false);
        }
    }


    /**
     * Rebuilds the tag filter from the tags currently assigned to the suite's test cases. Checked
     * labels are collected before clear, because clear also drops all checks; only labels that are
     * still present get checked again. Example: a model holding a and b with b checked, where b is
     * now unassigned everywhere, ends with only a and nothing checked. Dropping a checked label
     * fires no check event, so callers that may drop one call applyTagFilter themselves.
     */
    private void refreshTagModel() {
        Set<String> modelTags = new HashSet<String>();
        Set<String> checkedTags = new HashSet<String>();
        for (WsdlTestCase testCase : (List<WsdlTestCase>) (List) getModelItem().getTestCaseList()) {
            Set<String> assignedTagIds = testCase.getTagIds();
            if (assignedTagIds.size() > 0) {
                WsdlProject project = testCase.getProject();
                for (String tagId : assignedTagIds) {
                    String tag = project.getTagById(tagId);
                    modelTags.add(tag);
                    if (tagCheckModel.isChecked(tag)) {
                        checkedTags.add(tag);
                    }
                }

            }
        }
        tagCheckModel.clear();
        if (!modelTags.isEmpty()) {
            tagCheckModel.addElement(modelTags.toArray());
            if (!checkedTags.isEmpty()) {
                tagCheckModel.addCheck(checkedTags.toArray());
            }
        }
    }


    /**
     * Translates the checked labels into project tag ids. It passes the suite the id set, the
     * inverse of showFilterMatches and matchAllTags; when nothing is checked the tag set is null.
     * The list is then rebuilt from the filtered suite and the count label updated. Example: with
     * "smoke" and "api" checked in show mode with match-all, the suite receives the ids of those
     * two tags, false and true.
     */
    private void applyTagFilter() {
        if (tagCheckModel == null) {
            return;
        }

        List<Object> tags = tagCheckModel.getCheckeds();
        final WsdlTestSuite testSuite = getModelItem();

        if (tags.size() != 0) {
            Set<String> tagIds = new HashSet<String>();
            for (Object tag : tags) {
                tagIds.add(testSuite.getProject().getTagId(tag.toString()));
            }
            testSuite.setFilter(tagIds, !showFilterMatches, matchAllTags);

        } else {
            testSuite.setFilter(null, !showFilterMatches, matchAllTags);
        }
        testCaseList.updateTestCaseList();
        updateTestCountLabel();
    }

    /**
     * Counts the list's child components as the displayed test cases. When all are shown, the
     * label is the prefix followed by the total, e.g. 5. When some are hidden, it shows the
     * displayed count, then the total in brackets, e.g. 3 (5).
     */
    private void updateTestCountLabel() {
        int totalTestCaseCount = getModelItem().getTestCaseCount();
        int displayedTestCaseCount = testCaseList.getComponents().length;
        String prefix = messages.get("ProWsdlTestSuiteDesktopPanel.Label.TestCases");
        if (displayedTestCaseCount == totalTestCaseCount) {
            testCountLabel.setText(String.format("%s %d", prefix, totalTestCaseCount));
        } else {
            testCountLabel.setText(String.format("%s %d (%d)", prefix, displayedTestCaseCount, totalTestCaseCount));
        }
    }

    /**
     * Renderer for the check list in the tag filter popup. It uses the panel background, the
     * default selection colour, black selected text and a 3-pixel empty border.
     */
    private class TagCheckListRenderer extends CheckListRenderer {
        public TagCheckListRenderer() {
            background = GlobalStyles.getDefaultPanelBackgroundColor();
            selectionForeground = Color.BLACK;
            selectionBackground = GlobalStyles.getDefaultSelectedColor();
            setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        }
    }

    /**
     * Check combo box for the tag filter. With no tags it shows the NONE text and opens an
     * information popup instead of an empty list. With checked tags, its text lists them. It also
     * listens to the all/any radio buttons in its own popup.
     */
    private class TagComboBox extends CheckComboBox implements ActionListener {
        private AbstractComboBox.Popup infoPopup;
        private JPanel optionsPanel;

        public TagComboBox() {
            super();
            setRenderer(new TagCheckListRenderer());
            setTextFor(CheckState.NONE, "All");
            setTextFor(CheckState.ALL, "");
            setTextFor(CheckState.MULTIPLE, "");
        }

        /**
         * When the model has no tags, the NONE text is added to the inner combo box as a visible
         * placeholder.
         */
        protected void updateComboBox() {
            super.updateComboBox();
            if (getModel().getSize() == 0) {
                getComboBox().addItem(getTextFor(CheckState.NONE));
            }
        }

        /**
         * An empty model has nothing to check, so an explanatory popup is shown or hidden in place
         * of the list.
         */
        @Override
        public void setPopupVisible(boolean v) {
            if (getModel().getSize() > 0) {
                super.setPopupVisible(v);
            } else {
                showInfoPopup(v);
            }
        }

        /**
         * The popup is built on first show and reused afterwards; a hide request does nothing if
         * it was never built. The second line formats the tag icon's description into its message.
         */
        private void showInfoPopup(boolean v) {
            if (v) {
                if (infoPopup == null) {
                    infoPopup = new AbstractComboBox.Popup();
                    infoPopup.setLayout(new MigLayout("wrap 1, fill", "20[center]20", "20[center]5[center]20"));
                    infoPopup.setBackground(GlobalStyles.getDefaultDisabledBackgroundColor());

                    JLabel line = createInfoLabel();
                    line.setText(messages.get("ProWsdlTestSuiteDesktopPanel.Tags.InfoText.Part.One"));
                    infoPopup.add(line, "align center");

                    JLabel bottomLine = createInfoLabel();
                    ImageIcon tagIcon = UISupport.createImageIcon(tagIconPath);
                    bottomLine.setText(String.format(messages.get("ProWsdlTestSuiteDesktopPanel.Tags.InfoText.Part.Two"), tagIcon.getDescription()));
                    infoPopup.add(bottomLine, "align center");
                }
                infoPopup.show(this, 0, getHeight());
            } else if (infoPopup != null) {
                infoPopup.setVisible(false);
            }
        }

        private JLabel createInfoLabel() {
            JLabel label = new JLabel();
            label.setForeground(GlobalStyles.getSubtleInformationColor());
            return label;
        }

        /**
         * For the MULTIPLE and ALL states, the text is the checked labels joined by a comma and
         * space, e.g. "api, smoke", in the checked set's order. For other states, or when nothing
         * is checked, the text set in the constructor applies.
         */
        @Override
        public String getTextFor(CheckState state) {
            if (state != null && (state == CheckState.MULTIPLE || state == CheckState.ALL)) {
                List<Object> checkables = getModel().getCheckeds();
                if (checkables.size() > 0) {
                    String value = (String) checkables.get(0);
                    for (int i = 1; i < checkables.size(); i++) {
                        value += ", " + checkables.get(i);
                    }
                    return value;
                }
            }
            return super.getTextFor(state);
        }

        /**
         * Wraps the base list popup with the match options panel on top. The options panel gets a
         * black line on its top, left and right plus 3-pixel padding.
         */
        @Override
        protected JComponent getPopupComponent() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(super.getPopupComponent(), BorderLayout.CENTER);
            JPanel options = createOptionsPanel();
            options.setBorder(new CompoundBorder(new MatteBorder(1, 1, 0, 1, Color.BLACK), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
            panel.add(options, BorderLayout.NORTH);
            return panel;
        }

        /**
         * Created once and cached, so the radio selection persists between popup openings. Each
         * button's action command is "true" or "false", which actionPerformed parses into
         * matchAllTags. The all-tags button starts selected, matching the field's default.
         */
        private JPanel createOptionsPanel() {
            if (optionsPanel == null) {
                optionsPanel = new JPanel();
                optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));

                JLabel headerLabel = new JLabel(messages.get("ProWsdlTestSuiteDesktopPanel.Tags.OptionsPanel.Info"));
                headerLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
                optionsPanel.add(headerLabel);

                JRadioButton filterConjunction = new JRadioButton(messages.get("ProWsdlTestSuiteDesktopPanel.Tags.OptionsPanel.ButtonAll"));
                filterConjunction.setMnemonic(KeyEvent.VK_A);
                filterConjunction.setActionCommand(Boolean.toString(true));
                filterConjunction.addActionListener(this);
                filterConjunction.setSelected(true);
                filterConjunction.setAlignmentX(Component.LEFT_ALIGNMENT);

                JRadioButton filterDisjunction = new JRadioButton(messages.get("ProWsdlTestSuiteDesktopPanel.Tags.OptionsPanel.ButtonAny"));
                filterDisjunction.setActionCommand(Boolean.toString(false));
                filterDisjunction.setMnemonic(KeyEvent.VK_O);
                filterDisjunction.addActionListener(this);
                filterDisjunction.setAlignmentX(Component.LEFT_ALIGNMENT);

                ButtonGroup group = new ButtonGroup();
                group.add(filterConjunction);
                group.add(filterDisjunction);

                optionsPanel.add(filterConjunction);
                optionsPanel.add(filterDisjunction);
            }
            return optionsPanel;
        }

        /**
         * Parses the selected radio button's action command into matchAllTags and re-applies the
         * filter.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            matchAllTags = Boolean.parseBoolean(actionEvent.getActionCommand());
            applyTagFilter();
        }


    }

    /**
     * Handles tag edits on the selected test case from the tag drop-down. tagsChanged records
     * whether a removed tag was checked in the filter, so the filter is re-applied once, when the
     * selector closes, rather than after every removal.
     */
    private class InternalTagSelectorListener implements TagDropDownSelector.TagSelectorListener {
        private boolean tagsChanged = false;

        /**
         * Fills the selector with every project tag label and marks those assigned to the selected
         * test case. A selected test case is required, and the selector is only enabled while one
         * is selected.
         */
        public void beforeTagSelectorShow() {
            WsdlTestCase testCase = testCaseList.getSelectedTestCase();
            WsdlProject project = testCase.getProject();

            if (project.hasTags()) {
                Set<Tag> tags = project.getTags();
                Set<String> tagLabels = new HashSet<String>();
                for (Tag tag : tags) {
                    tagLabels.add(tag.toString());
                }

                Set<String> assignedTags = new HashSet<String>();
                for (String tagId : testCase.getTagIds()) {
                    assignedTags.add(project.getTagById(tagId));
                }

                tagSelector.setTags(tagLabels, assignedTags);
            } else {
                tagSelector.clearTags();
            }

            tagsChanged = false;
        }

        public void tagSelectorClosed() {
            if (tagsChanged) {
                applyTagFilter();
            }
        }


        /**
         * Reuses the project tag with this label or creates it, assigns it to the selected test
         * case, and adds the label to the filter model if it is missing. The filter is not
         * re-applied here.
         */
        public void tagSelected(String tag) {
            WsdlProject project = getModelItem().getProject();
            String tagId;

            if (project.tagExists(tag)) {
                tagId = project.getTagId(tag);
            } else {
                tagId = project.addTag(tag);
            }

            testCaseList.getSelectedTestCase().assignTag(tagId);

            if (!tagCheckModel.contains(tag)) {
                tagCheckModel.addElement(new Object[]{tag});
            }
        }

        /**
         * Ignores labels the project does not know. Otherwise the tag is removed from the selected
         * test case, and tagsChanged is set if the label is checked. The label leaves the filter
         * model once no test case in the suite still carries it; removeElement also drops its
         * check.
         */
        public void tagRemoved(String tag) {
            WsdlProject project = getModelItem().getProject();
            if (!project.tagExists(tag)) {
                return;
            }

            String tagId = project.getTagId(tag);
            WsdlTestCase selectedTestCase = testCaseList.getSelectedTestCase();
            selectedTestCase.removeTag(tagId);
            tagsChanged |= tagCheckModel.isChecked(tag);

            boolean tagUnassigned = true;
            for (WsdlTestCase testCase : (List<WsdlTestCase>) (List) getModelItem().getTestCaseList()) {
                if (testCase.isTagAssigned(tagId)) {
                    tagUnassigned = false;
                    break;
                }
            }

            if (tagUnassigned) {
                tagCheckModel.removeElement(new Object[]{tag});
            }
        }
    }

    /**
     * Check list model holding tag labels in case-insensitive sorted order, so labels differing
     * only in case count as one item. Checked labels live in a separate set and can only be labels
     * present in items; removing an item also removes its check. Locking is not supported: lock
     * methods do nothing and report no locks. All three listener kinds share one
     * EventListenerList.
     */
    private class SortedTagListCheckModel implements Serializable, ListCheckModel {

        private SortedSet<String> items;

        private SortedSet<String> checkedItems;

        private EventListenerList listeners;

        public SortedTagListCheckModel() {
            items = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            checkedItems = new TreeSet<String>();
            listeners = new EventListenerList();
        }

        /**
         * Notifies list model listeners with the added values first. Data listeners then get an
         * added interval spanning the whole model, so views refresh every row.
         */
        private void fireValueAdded(List<Object> items) {

            ListModelListener[] all = listeners.getListeners(ListModelListener.class);
            ListEvent event = new ListEvent(this, items, false);
            for (ListModelListener listener : all) {
                listener.valueAdded(event);
            }

            ListDataEvent dataEvent = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, 0, this.items.size());
            ListDataListener[] dataListeners = listeners.getListeners(ListDataListener.class);
            for (ListDataListener dataListener : dataListeners) {
                dataListener.intervalAdded(dataEvent);
            }
        }

        /**
         * Data listeners are told first, with a zero-width interval; list model listeners then
         * receive the removed values.
         */
        private void fireValueRemoved(List<Object> items) {
            ListDataEvent dataEvent = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, 0, 0);
            ListDataListener[] dataListeners = listeners.getListeners(ListDataListener.class);
            for (ListDataListener dataListener : dataListeners) {
                dataListener.intervalRemoved(dataEvent);
            }

            ListModelListener[] all = listeners.getListeners(ListModelListener.class);
            ListEvent event = new ListEvent(this, items, false);
            for (ListModelListener listener : all) {
                listener.valueRemoved(event);
            }
        }

        /**
         * Sends a single event holding all changed labels to each check listener, as addCheck or
         * removeCheck depending on the added flag.
         */
        private void fireCheckChanged(List<Object> items, boolean added) {
            ListCheckListener[] all = listeners.getListeners(ListCheckListener.class);
            ListEvent event = new ListEvent(this, items, false);
            for (ListCheckListener listener : all) {
                if (added) {
                    listener.addCheck(event);
                } else {
                    listener.removeCheck(event);
                }
            }

        }

        @Override
        public int getSize() {
            return items.size();
        }

        /**
         * Walks the sorted set until the index is used up: index 0 returns the first label and
         * index 2 the third. An index at or beyond the size returns null.
         */
        @Override
        public Object getElementAt(int index) {
            int idx = index;
            for (String item : items) {
                if (--idx < 0) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public void addListDataListener(ListDataListener listener) {
            listeners.add(ListDataListener.class, listener);
        }

        @Override
        public void removeListDataListener(ListDataListener listener) {
            listeners.remove(ListDataListener.class, listener);
        }

        @Override
        public boolean contains(Object item) {
            return items.contains(item);
        }

        /**
         * Stores each item's string form. Only items not already present, compared
         * case-insensitively, are reported to listeners, and nothing fires when every item was a
         * duplicate.
         */
        @Override
        public void addElement(Object... items) {
            if (items.length == 0) {
                return;
            }
            List<Object> result = new ArrayList<Object>();
            for (Object item : items) {
                if (this.items.add(item.toString())) {
                    result.add(item);
                }
            }

            if (!result.isEmpty()) {
                fireValueAdded(result);
            }
        }

        @Override
        public void setElement(Object... objects) {

        }

        /**
         * The position is ignored because the sort order fixes where the item goes.
         */
        @Override
        public void addElement(int i, Object o) {
            addElement((Object) o);
        }

        /**
         * Removes the items and their checks, reporting only the items that were present.
         */
        @Override
        public void removeElement(Object... items) {
            if (items.length == 0) {
                return;
            }

            List<Object> result = new ArrayList<Object>();
            for (Object item : items) {
                if (this.items.remove(item.toString())) {
                    checkedItems.remove(item.toString());
                    result.add(item);
                }
            }

            if (!result.isEmpty()) {
                fireValueRemoved(result);
            }
        }

        @Override
        public void addListModelListener(ListModelListener listener) {
            listeners.add(ListModelListener.class, listener);
        }

        @Override
        public void removeListModelListener(ListModelListener listener) {
            listeners.remove(ListModelListener.class, listener);
        }

        @Override
        public ListModelListener[] getListModelListeners() {
            return listeners.getListeners(ListModelListener.class);
        }

        @Override
        public void addListLockListener(ListLockListener listener) {

        }

        @Override
        public void removeListLockListener(ListLockListener listener) {

        }

        @Override
        public ListLockListener[] getListLockListeners() {
            return null;
        }

        @Override
        public List<Object> getLockeds() {
            return null;
        }

        @Override
        public void setLock(Object... objects) {

        }

        @Override
        public void removeLock(Object... objects) {

        }

        @Override
        public void addLock(Object... objects) {

        }

        @Override
        public boolean isLocked(Object o) {
            return false;
        }

        @Override
        public void setCheck(Object... objects) {

        }

        /**
         * Reports only labels that were actually checked; nothing fires otherwise.
         */
        @Override
        public void removeCheck(Object... items) {
            if (items.length == 0) {
                return;
            }
            List<Object> result = new ArrayList<Object>();

            for (Object item : items) {
                if (checkedItems.remove(item.toString())) {
                    result.add(item);
                }
            }
            if (!result.isEmpty()) {
                fireCheckChanged(result, false);
            }
        }

        /**
         * Only labels already in the model and not yet checked become checked; unknown labels are
         * ignored. Elements must therefore be added before they can be checked.
         */
        @Override
        public void addCheck(Object... items) {
            if (items.length == 0) {
                return;
            }
            List<Object> result = new ArrayList<Object>();
            for (Object item : items) {
                if (this.items.contains(item.toString()) && checkedItems.add(item.toString())) {
                    result.add(item);
                }
            }
            if (!result.isEmpty()) {
                fireCheckChanged(result, true);
            }
        }

        /**
         * An exact, case-sensitive lookup in the checked set.
         */
        @Override
        public boolean isChecked(Object o) {
            return checkedItems.contains(o);
        }

        /**
         * Removes every item and every check, firing one removal event with all labels but no
         * check events.
         */
        @Override
        public void clear() {
            if (!items.isEmpty()) {
                List<Object> result = new ArrayList<Object>();
                for (String item : items) {
                    result.add(item);
                }
                items.clear();
                checkedItems.clear();
                fireValueRemoved(result);
            }
        }

        /**
         * Fires only when something was still unchecked, and the event carries just the newly
         * checked labels.
         */
        @Override
        public void checkAll() {
            if (items.size() != checkedItems.size()) {
                List<Object> result = new ArrayList<Object>();
                for (String item : items) {
                    if (checkedItems.add(item)) {
                        result.add(item);
                    }
                }
                fireCheckChanged(result, true);
            }
        }

        @Override
        public void lockAll() {

        }

        /**
         * Copies the checked labels before clearing, so the event can still report them.
         */
        @Override
        public void removeChecks() {
            if (!checkedItems.isEmpty()) {
                List<Object> result = new ArrayList<Object>();
                for (String item : checkedItems) {
                    result.add(item);
                }
                checkedItems.clear();

                fireCheckChanged(result, false);
            }
        }

        @Override
        public void removeLocks() {

        }

        @Override
        public void addListCheckListener(ListCheckListener listener) {
            listeners.add(ListCheckListener.class, listener);
        }

        @Override
        public void removeListCheckListener(ListCheckListener listener) {
            listeners.remove(ListCheckListener.class, listener);

        }

        @Override
        public ListCheckListener[] getListCheckListeners() {
            return listeners.getListeners(ListCheckListener.class);
        }

        /**
         * Returns a new list in the checked set's order, so callers may change it without
         * affecting the model.
         */
        @Override
        public List<Object> getCheckeds() {
            List<Object> result = new ArrayList<Object>();
            for (String item : checkedItems) {
                result.add(item);
            }
            return result;
        }

        @Override
        public int getLocksCount() {
            return 0;
        }

        @Override
        public int getChecksCount() {
            return checkedItems.size();
        }
    }

    /**
     * Button that opens a Show/Hide menu and sets showFilterMatches. The choice is found by
     * comparing the menu item's action command with the show label; a menu item's default action
     * command is its text. The button text always ends with a colon.
     */
    private class FilterModifierButton extends RoundedButton {
        private final String showLabel;
        private final String hideLabel;
        private final JPopupMenu popupMenu;

        public FilterModifierButton() {
            showLabel = messages.get("ProWsdlTestSuiteDesktopPanel.Tags.Show");
            hideLabel = messages.get("ProWsdlTestSuiteDesktopPanel.Tags.Hide");
            setIcon(UISupport.createImageIcon("/pop-down-open.png"));
            setHorizontalTextPosition(SwingConstants.LEFT);

            ActionListener l = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    setFilterModifier(event.getActionCommand());
                }
            };
            popupMenu = new JPopupMenu();
            ButtonGroup group = new ButtonGroup();
            JMenuItem item = new JRadioButtonMenuItem(showLabel);
            item.addActionListener(l);
            group.add(item);
            popupMenu.add(item);

            JMenuItem hideItem = new JRadioButtonMenuItem(hideLabel);
            hideItem.addActionListener(l);
            group.add(hideItem);
            popupMenu.add(hideItem);

            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    popupMenu.show(FilterModifierButton.this, 0, getBounds().height);
                }
            });

            // Starts in show mode with the show item selected, matching the field value.
            setText(showLabel);
            showFilterMatches = true;
            item.setSelected(true);
        }

        public void setFilterModifier(String filterModifier) {
            if (filterModifier.equals(showLabel)) {
                setText(showLabel);
                showFilterMatches = true;
                applyTagFilter();
            } else {
                setText(hideLabel);
                showFilterMatches = false;
                applyTagFilter();
            }
        }

        /**
         * Appends a colon to every label, so the show label is displayed followed by ":".
         */
        public void setText(String text) {
            super.setText(text + ":");
        }
    }

    /**
     * Keeps the filter in step with project-level tag changes. A newly added tag needs no action,
     * because the filter lists only tags assigned to test cases.
     */
    private class InternalProjectTagListener implements ProjectTagListener {
        @Override
        public void tagAdded(String tag) {

        }

        /**
         * The removed label may have been checked, and a rebuild that drops it fires no check
         * event, so the filter is re-applied explicitly.
         */
        @Override
        public void tagRemoved(String tagLabel) {
            refreshTagModel();
            applyTagFilter();
        }

        /**
         * The check state is read under the old label before the rebuild, since refreshTagModel
         * only keeps checks for labels it finds again. The new label is then re-checked and the
         * filter re-applied.
         */
        @Override
        public void tagRenamed(String oldLabel, String newLabel) {
            boolean tagWasChecked = tagCheckModel.isChecked(oldLabel);
            refreshTagModel();
            if (tagWasChecked) {
                tagCheckModel.addCheck(new String[]{newLabel});
            }
            applyTagFilter();
        }
    }

    /**
     * Reacts to two list properties. A selection change enables or disables the tag selector and
     * delete button and retargets the delete action, which may receive null. A change in the
     * displayed count refreshes the count label.
     */
    private class TestCaseListPropertyChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("selectedTestCase")) {
                WsdlTestCase selectedTestCase = testCaseList.getSelectedTestCase();
                boolean testCaseSelected = selectedTestCase != null;
                tagSelector.setEnabled(testCaseSelected);
                deleteTestCaseButton.setEnabled(testCaseSelected);
                targetProvider.setTargetModelItem(selectedTestCase);
            }
            if (evt.getPropertyName().equals("displayedTestCaseCount")) {
                updateTestCountLabel();
            }

        }
    }

    /**
     * Hands the delete action whichever test case is currently selected; the target is null when
     * nothing is selected.
     */
    private class TestCaseTargetProvider implements TargetProvider<WsdlTestCase> {
        WsdlTestCase targetModelItem;

        @Override
        public WsdlTestCase getTargetModelItem() {
            return this.targetModelItem;
        }

        public void setTargetModelItem(WsdlTestCase targetModelItem) {
            this.targetModelItem = targetModelItem;
        }
    }

    /**
     * After the base handling, passes the newly selected tab's title to the run views so they can
     * react.
     */
    @Override
    protected void handleTabSelection(String title) {
        super.handleTabSelection(title);
        testRunViews.handleTabSelection(title);
    }
}
