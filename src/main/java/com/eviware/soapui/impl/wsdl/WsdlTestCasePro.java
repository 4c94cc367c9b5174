/*
 * Extends the base test case with report parameters and an on-report script kept in the test case
 * config, a set of debug run listeners, and break points that exist only when the instance is not
 * built for a load test. Before each run, database-backed history collectors are attached to the
 * run. Context keys decide whether the full run-history collector is skipped because a suite or
 * project run is in progress. Moving or removing steps keeps assertion entries and break points
 * consistent: entries that would point at a step placed after their assertion step are dropped,
 * and the moved step's break point follows it.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.debug.BreakPoint;
import com.eviware.soapui.debug.BreakPoints;
import com.eviware.soapui.impl.wsdl.history.LatestTestRunsDataCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunHistoryCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunSizeCounter;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.reporting.reports.testcase.WsdlTestCaseReport;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;

import java.awt.Dimension;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.apache.log4j.Logger;

public class WsdlTestCasePro extends WsdlTestCase {
    private static final Logger logger = Logger.getLogger(WsdlTestCasePro.class);
    /**
     * Created lazily by runReportScript and reused after that; setOnReportScript pushes new script
     * text into it once it exists.
     */
    private SoapUIScriptEngine scriptEngine;
    /**
     * Property holder over the config's report parameters element, which initialize makes sure
     * exists before the holder is built.
     */
    private XmlBeansPropertiesTestPropertyHolder reportParameterHolder;

    /**
     * A HashSet, so adding the same listener twice keeps one entry, and the iteration order is not
     * defined.
     */
    private Set<TestRunListener> testDebugListeners = new HashSet<>();
    /**
     * Null for an instance built for a load test, since initialize only creates it otherwise.
     */
    @CheckForNull
    private BreakPoints breakPoints;

    public WsdlTestCasePro(WsdlTestSuite testSuite, TestCaseConfig config, boolean forLoadTest) {
        super(testSuite, config, forLoadTest);
        initialize();
    }

    private void initialize() {
        // Creates an empty report parameters element when the config lacks one, so the holder
        // below always has a config element to bind to.
        if (!getConfig().isSetReportParameters()) {
            getConfig().addNewReportParameters();
        }
        updateReportParameters(getConfig().getReportParameters());
        if (!isForLoadTest()) {
            breakPoints = new BreakPoints(this);
        }
    }

    private void updateReportParameters(PropertiesTypeConfig reportParametersConfig) {
        // The first call builds the holder; a later call rebinds the same holder to the given
        // element instead of replacing it, so a holder already returned by getReportParameters
        // stays in use.
        if (reportParameterHolder == null) {
            reportParameterHolder = new XmlBeansPropertiesTestPropertyHolder(this, reportParametersConfig);
        } else {
            reportParameterHolder.resetPropertiesConfig(reportParametersConfig);
        }
    }

    /**
     * Delegates with break points enabled.
     */
    @Override
    public WsdlTestCaseRunner run(StringToObjectMap context, boolean allowGuiInteraction) {
        return run(context, allowGuiInteraction, false);
    }

    @Override
    public WsdlTestCaseRunner run(StringToObjectMap context, boolean allowGuiInteraction, boolean disableBreakpoints) {
        StringToObjectMap contextToRun = context;
        // A null context is replaced by a fresh map because addHistoryListeners writes entries
        // into it.
        if (contextToRun == null) {
            contextToRun = new StringToObjectMap();
        }
        addHistoryListeners(contextToRun);
        return super.run(contextToRun, allowGuiInteraction, disableBreakpoints);
    }

    private void addHistoryListeners(StringToObjectMap context) {
        // With history disabled, no collector or context entry is added and the run proceeds as in
        // the base class.
        if( TestHistory.isDisabled()){
            return;
        }
        // Assumes the owning project is a WsdlProjectPro; any other project type fails this cast.
        WsdlProjectPro wsdlProjectPro = (WsdlProjectPro) getProject();
        TestRunHistoryEntryRepository runHistoryRepository = wsdlProjectPro.getTestRunHistoryRepository();

        if (runHistoryRepository == null) {
            logger.warn("Not storing test run data for TestCase '" + getName()
                                + "' since there is no repository.");
        } else {
            // don't add this listener if running inside a test suite or project run
            if (!context.containsKey("#TestSuiteRunner#") && !context
                    .containsKey("#ProjectRunner#")) {
                // These three entries and the run-history collector are only added for a run that
                // has neither the test suite runner key nor the project runner key in its context.
                context.put("RunSizeCounter", new TestRunSizeCounter());
                context.put("RecentTestRunsLimit",
                        getSavedRecentTestRunsLimit());
                context.put("StartedByModelItemId", getId());
                addAsFirstTestRunListener(new TestRunHistoryCollector(runHistoryRepository));
            }
        }

        // The latest-runs collector does not look at the context keys, so it is attached for
        // standalone and nested runs alike whenever both repositories exist.
        TestStepRunHistoryEntryRepository recentStepHistoryRepository = wsdlProjectPro.getTestStepRunHistoryEntryRepository();
        TestRunMetadataRepository metadataRepository = wsdlProjectPro.getTestRunMetadataRepository();
        if (recentStepHistoryRepository == null || metadataRepository == null) {
            logger.warn("Not storing test step run data (latest runs) for TestCase '" + getName()
                    + "' since there is no database repository.");
        } else {
            addAsFirstTestRunListener(new LatestTestRunsDataCollector(recentStepHistoryRepository,
                    metadataRepository));
        }
    }

    /**
     * Narrows the return type; the cast holds when the parent suite is a WsdlTestSuitePro.
     */
    @Override
    public WsdlTestSuitePro getTestSuite() {
        return (WsdlTestSuitePro) super.getTestSuite();
    }

    public WsdlLoadTest buildLoadTest(LoadTestConfig config) {
        return new WsdlLoadTestPro(this, config);
    }

    @Override
    public SecurityTest buildSecurityTest(SecurityTestConfig config) {
        return new ProSecurityTest(this, config);
    }

    /**
     * True when the base check says so or when the step is a VirtRunnerTestStep.
     */
    @Override
    protected boolean isServiceVDependent(TestStep testStep) {
        if (super.isServiceVDependent(testStep) || testStep instanceof VirtRunnerTestStep) {
            return true;
        }
        return false;
    }

    /**
     * Creates the report script element on first use and writes the text. It pushes the text to an
     * already created engine so the next report run uses it. It then fires a change carrying the
     * previous value, which is null when no script was set before.
     */
    public void setOnReportScript(String script) {
        String oldScript = getOnReportScript();
        if (!getConfig().isSetReportScript()) {
            getConfig().addNewReportScript();
        }

        getConfig().getReportScript().setStringValue(script);
        if (scriptEngine != null) {
            scriptEngine.setScript(script);
        }
        notifyPropertyChanged("onReportScript", oldScript, script);
    }

    public String getOnReportScript() {
        return getConfig().isSetReportScript() ? getConfig().getReportScript().getStringValue() : null;
    }

    /**
     * Returns null without creating an engine for a null or empty script. The engine is built on
     * the first real call with the current script, and later edits reach it through
     * setOnReportScript. The four variables are set again on every call, so each run sees the
     * current report and params.
     */
    public Object runReportScript(WsdlTestCaseReport report, StringToObjectMap params) throws Exception {
        String script = getOnReportScript();
        if (StringUtils.isNullOrEmpty(script)) {
            return null;
        }
        if (scriptEngine == null) {
            scriptEngine = SoapUIScriptEngineRegistry.create(this);
            scriptEngine.setScript(script);
        }
        scriptEngine.setVariable("report", report);
        scriptEngine.setVariable("params", params);
        scriptEngine.setVariable("testCase", this);
        scriptEngine.setVariable("log", SoapUI.ensureGroovyLog());
        return scriptEngine.run();
    }

    public TestPropertyHolder getReportParameters() {
        return reportParameterHolder;
    }

    /**
     * Rejects null with a RuntimeException instead of storing it.
     */
    public void addTestDebugListener(TestRunListener listener) {
        if (listener == null) {
            throw new RuntimeException("listener must not be null");
        }
        testDebugListeners.add(listener);
    }

    public void removeTestDebugListener(TestRunListener listener) {
        testDebugListeners.remove(listener);
    }

    /**
     * Returns a snapshot array, so callers can iterate while listeners are added or removed.
     */
    public TestRunListener[] getTestDebugListeners() {
        return testDebugListeners.toArray(new TestRunListener[testDebugListeners.size()]);
    }

    /**
     * Null when this instance was built for a load test.
     */
    public BreakPoints getBreakPoints() {
        return breakPoints;
    }

    public void setBreakPoints(BreakPoints breakPoints) {
        this.breakPoints = breakPoints;
    }

    /**
     * Looks up the break point keyed by the id of the step at that position.
     */
    public BreakPoint getTestStepBreakPointAt(int index) {
        return getBreakPoints().getBreakPoint(getTestStepAt(index).getId());
    }

    /*
        Overridden from super to ask the user before a move that would drop assertion entries,
        and to keep the break point attached to the moved step.
     */
    @Override
    public void moveTestStep(int index, int offset) {
        // A zero offset returns at once, which also skips the break point handling at the end.
        if (offset == 0) {
            return;
        }
        // Clamps a downward move to the last position. With 5 steps, index 3 and offset 4, the sum
        // 3 + 4 = 7 is at least 5, so the offset becomes 5 - 3 - 1 = 1.
        if (index + offset >= getTestSteps().size()) {
            offset = getTestSteps().size() - index - 1;
        }

        // Set when the move would strand assertion entries, so the user is asked once before
        // anything changes.
        boolean confirmed = false;
        TestStep movedStep = getTestStepAt(index);
        // Moving an assertion step up passes the steps from index + offset to index. For index 4
        // and offset -2, steps 2 and 3 end up after it, so any entry it holds for them would
        // assert a later source.
        if (movedStep instanceof AssertionTestStep) {
            for (int i = 0; i < getTestSteps().size(); i++) {
                if (offset < 0) {
                    if (i >= index + offset && i <= index) {
                        if (((AssertionTestStep) movedStep).getAssertionsCountForSource(getTestStepAt(i)) > 0) {
                            confirmed = true;
                            break;
                        }
                    }
                }
            }
        } else {
            // Moving any other step down places it after each assertion step in the range index to
            // index + offset. Entries in those steps that use the moved step as a source would
            // then point forward.
            for (int i = 0; i < getTestSteps().size(); i++) {
                WsdlTestStep testStep = getTestStepAt(i);
                if (testStep instanceof AssertionTestStep) {
                    if (offset > 0) {
                        if (i >= index && i <= index + offset) {
                            if (((AssertionTestStep) testStep).getAssertionsCountForSource(movedStep) > 0) {
                                confirmed = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (confirmed) {
            // Declining leaves steps, entries and break points untouched.
            if (!UISupport.confirmExtendedInfo("Move Test Step", "",
                    "This action may cause losing assertion entries "
                            + "if they are asserting sources after the AssertionTestStep. Do you want to continue?", new
                            Dimension(500, 200))) {
                return;
            }
        }
        // remove assertion entries whose sources would end up after the assertion step
        if (movedStep instanceof AssertionTestStep) {
            // Uses the same ranges as the check above, but here the matching entries are removed,
            // keyed by the source step's id.
            for (int i = 0; i < getTestSteps().size(); i++) {
                if (offset < 0) {
                    if (i >= index + offset && i <= index) {
                        if (((AssertionTestStep) movedStep).getAssertionsCountForSource(getTestStepAt(i)) > 0) {
                            ((AssertionTestStep) movedStep)
                                    .removeAssertionEntriesBySourceId(getTestStepAt(i).getId());
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < getTestSteps().size(); i++) {
                WsdlTestStep testStep = getTestStepAt(i);
                if (testStep instanceof AssertionTestStep) {
                    if (offset > 0) {
                        if (i >= index && i <= index + offset) {
                            if (((AssertionTestStep) testStep).getAssertionsCountForSource(movedStep) > 0) {
                                ((AssertionTestStep) testStep).removeAssertionEntriesBySourceId(movedStep.getId());
                            }
                        }
                    }
                }
            }
        }

        // The break point is read by the step's id before the move. After the move it is
        // reattached to the step now at index + offset, which is the moved step.
        BreakPoint breakPoint = getBreakPoints().getBreakPoint(movedStep.getId());
        super.moveTestStep(index, offset);
        TestStep movedToTestStep = getTestStepAt(index + offset);
        getBreakPoints().updateBreakPointTestStepIdConfig(breakPoint, movedToTestStep.getId());
    }


    @Override
    public void removeTestStep(WsdlTestStep wsdlTestStep) {
        // Every assertion step drops entries sourced from the removed step, and its break point is
        // removed, before the superclass takes it out of the list.
        for (AssertionTestStep t : getTestStepsOfType(AssertionTestStep.class)) {
            t.removeAssertionEntriesBySourceId(wsdlTestStep.getId());
        }
        breakPoints.removeBreakPoint(wsdlTestStep.getId());
        super.removeTestStep(wsdlTestStep);
    }

    /**
     * The superclass reset runs first, so the break points rebind to the break point list of
     * getConfig() as it stands after that reset.
     */
    @Override
    public void resetConfigOnMove(TestCaseConfig config) {
        super.resetConfigOnMove(config);
        breakPoints.resetConfigOnMove(getConfig().getBreakPointsList());
    }
}
