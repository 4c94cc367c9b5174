/*
 * Extends the base test suite with report parameters and an on-report script stored in the suite
 * config, and builds every test case as a WsdlTestCasePro. Before each run it attaches
 * database-backed history collectors. The run-history collector and its context entries are added
 * only for a non-null context without the project runner key. The latest-runs collector is added
 * whenever both of its repositories exist. The report script engine is created on first use and
 * kept in step with later script edits.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.wsdl.history.LatestTestRunsDataCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunHistoryCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunSizeCounter;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.reporting.reports.testsuite.WsdlTestSuiteReport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WsdlTestSuitePro extends WsdlTestSuite {

    /**
     * Created lazily by runReportScript and reused; setOnReportScript updates its script once it
     * exists.
     */
    private SoapUIScriptEngine scriptEngine;
    private XmlBeansPropertiesTestPropertyHolder reportParameterHolder;
    private static final Logger logger = LoggerFactory.getLogger(WsdlTestSuitePro.class);


    public WsdlTestSuitePro(WsdlProject project, TestSuiteConfig config) {
        super(project, config);
        initialize();
    }

    private void initialize() {
        // Creates the report parameters element when missing, so the holder always binds to a real
        // element.
        if (!getConfig().isSetReportParameters()) {
            getConfig().addNewReportParameters();
        }
        updateReportParameters(getConfig().getReportParameters());
    }

    private void updateReportParameters(PropertiesTypeConfig reportParametersConfig) {
        // The first call builds the holder; a later call rebinds the same holder to the new config
        // element.
        if (reportParameterHolder == null) {
            reportParameterHolder = new XmlBeansPropertiesTestPropertyHolder(this, reportParametersConfig);
        } else {
            reportParameterHolder.resetPropertiesConfig(reportParametersConfig);
        }
    }

    /**
     * Writes the script into the config, creating the element when it is missing. It refreshes an
     * engine that already exists and fires a change event carrying the previous value, or null if
     * none was set.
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

    /**
     * Each test case this suite builds is a WsdlTestCasePro with this suite as its parent.
     */
    @Override
    public WsdlTestCasePro buildTestCase(TestCaseConfig config, boolean forLoadTest) {
        return new WsdlTestCasePro(this, config, forLoadTest);
    }

    @Override
    public WsdlTestSuiteRunner run(StringToObjectMap context, boolean allowGuiInteraction) {
        return run(context, allowGuiInteraction, false);
    }

    /**
     * Unlike the test case, a null context is passed on unchanged here. shouldCollectHistory then
     * returns false, so only the latest-runs collector can be added.
     */
    @Override
    public WsdlTestSuiteRunner run(StringToObjectMap context, boolean allowGuiInteraction, boolean disableBreakpoints) {
        addHistoryListeners(context);
        return super.run(context, allowGuiInteraction, disableBreakpoints);
    }

    private void addHistoryListeners(StringToObjectMap context) {
        if (TestHistory.isDisabled()) {
            return;
        }

        // Assumes the owning project is a WsdlProjectPro; any other project type fails this cast.
        WsdlProjectPro wsdlProject = (WsdlProjectPro) getProject();

        TestRunHistoryEntryRepository runHistoryRepository = wsdlProject.getTestRunHistoryRepository();
        if (runHistoryRepository == null) {
            logger.warn("Not storing test run data for TestSuite '" + getName()
                                + "' since there is no repository.");
        } else if (shouldCollectHistory(context)) {
            // The recent-runs limit, this suite's id and a fresh size counter go into the context
            // only for a run that also gets the run-history collector.
            context.put("RecentTestRunsLimit",
                    getSavedRecentTestRunsLimit());
            context.put("StartedByModelItemId", getId());
            context.put("RunSizeCounter", new TestRunSizeCounter());
            addAsFirstTestSuiteRunListener(new TestRunHistoryCollector(runHistoryRepository));
        }


        TestStepRunHistoryEntryRepository testStepRunHistoryEntryRepository = wsdlProject.getTestStepRunHistoryEntryRepository();
        TestRunMetadataRepository testRunMetadataRepository = wsdlProject.getTestRunMetadataRepository();

        // Missing either repository skips the latest-runs collector and only logs a warning.
        if (testRunMetadataRepository == null || testStepRunHistoryEntryRepository == null) {
            logger.warn("Not storing test run metadata for TestSuite '" + getName()
                                + "' since there is no repository.");
        } else {
            addAsFirstTestSuiteRunListener(
                    new LatestTestRunsDataCollector(testStepRunHistoryEntryRepository, testRunMetadataRepository));
        }
    }

    /**
     * False for a null context and for a context carrying the project runner key, which marks a
     * suite run inside a project run.
     */
    private boolean shouldCollectHistory(StringToObjectMap context) {
        if (context == null) {
            return false;
        }
        return !context.containsKey("#ProjectRunner#");
    }

    public String getOnReportScript() {
        return getConfig().isSetReportScript() ? getConfig().getReportScript().getStringValue() : null;
    }

    /**
     * Returns null for a null or empty script without building an engine. Otherwise it creates the
     * engine once with the current script, sets report, params, testSuite and log before each run,
     * and returns the script's result.
     */
    public Object runReportScript(WsdlTestSuiteReport report, StringToObjectMap params) throws Exception {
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
        scriptEngine.setVariable("testSuite", this);
        scriptEngine.setVariable("log", SoapUI.ensureGroovyLog());
        return scriptEngine.run();
    }

    public TestPropertyHolder getReportParameters() {
        return reportParameterHolder;
    }


}
