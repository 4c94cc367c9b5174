/*
 * Extends SecurityTest with report support: editable report parameters, an optional report script,
 * a lazily created case report, and issue collection during runs. The constructor wires a
 * SecurityIssueCollector in as a run listener. Each run clears that collector first, so
 * getSecurityIssues and getScansExecuted describe the latest run only. When test history is
 * enabled, run also puts history settings into the context and adds history collectors backed by
 * the project's repositories. release detaches and drops the collector.
 */
package com.eviware.soapui.security;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.history.LatestSecurityTestRunsDataCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunHistoryCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunSizeCounter;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.reports.security.SecurityTestCaseReport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.google.common.collect.Multimap;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.repository.SecurityTestStepRunRepository;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;

public class ProSecurityTest extends SecurityTest {

    private SoapUIScriptEngine reportScriptEngine;
    private XmlBeansPropertiesTestPropertyHolder reportParameters;
    private ModelItemReport modelItemReport;
    private SecurityIssueCollector issueCollector;

    public ProSecurityTest(WsdlTestCase wtc, SecurityTestConfig securityTestConfig) {
        super(wtc, securityTestConfig);
        initReportParameters();
        // The collector keeps a reference back to this test and is registered as a listener so it
        // sees every scan request of later runs.
        issueCollector = new SecurityIssueCollector(this);
        addSecurityTestRunListener(issueCollector);
    }

    /**
     * Creates the reportParameters config element when missing so the property holder always has
     * an element to bind to.
     */
    private void initReportParameters() {
        if(!getConfig().isSetReportParameters()){
            getConfig().addNewReportParameters();
        }
        updateReportParameters(getConfig().getReportParameters());
    }

    /**
     * The first call builds the holder. Later calls rebind the existing holder to the new config
     * element, so references handed out by getReportParameters stay valid.
     */
    private void updateReportParameters(PropertiesTypeConfig reportParameters) {
        if (this.reportParameters == null)
        {
            this.reportParameters = new XmlBeansPropertiesTestPropertyHolder( this, reportParameters );
        }
        else
        {
            this.reportParameters.resetPropertiesConfig(reportParameters);
        }
    }

    public TestPropertyHolder getReportParameters() {
        return reportParameters;
    }

    public Multimap<String, SecurityIssue> getSecurityIssues() {
        return issueCollector.getSecurityIssues();
    }

    public int getScansExecuted() {
        return issueCollector.getScansExecuted();
    }

    /**
     * Stores the script in config, creating the element if needed. A script engine that already
     * exists gets the new script immediately, and listeners are notified with the old and new
     * values.
     */
    public void setOnReportScript(String script) {
        String old = getOnReportScript();
        if(!getConfig().isSetReportScript()){
            getConfig().addNewReportScript();
        }

        getConfig().getReportScript().setStringValue(script);
        if (reportScriptEngine != null)
        {
            reportScriptEngine.setScript(script);
        }
        notifyPropertyChanged( "onReportScript", old, script );
    }

    /**
     * Returns null when no report script element exists.
     */
    public String getOnReportScript() {
        return getConfig().isSetReportScript() ? getConfig().getReportScript().getStringValue() : null;
    }

    /**
     * Returns null without creating an engine when no script is set. The engine is built on first
     * use and reused afterwards; before each run it is given the report, params, this test and the
     * Groovy log as variables.
     */
    public Object runReportScript(SecurityTestCaseReport report, StringToObjectMap params) throws Exception
    {
        String onReportScript = getOnReportScript();
        if( StringUtils.isNullOrEmpty( onReportScript))
        {
            return null;
        }
        if( reportScriptEngine == null )
        {
            reportScriptEngine = SoapUIScriptEngineRegistry.create( this );
            reportScriptEngine.setScript( onReportScript );
        }

        reportScriptEngine.setVariable( "report", report );
        reportScriptEngine.setVariable( "params", params );
        reportScriptEngine.setVariable( "securityTest", this );
        reportScriptEngine.setVariable( "log", SoapUI.ensureGroovyLog() );

        return reportScriptEngine.run();
    }

    /**
     * Skips a step only when it is a data source loop step and the skip-data-source-loops setting
     * is on.
     */
    protected boolean skipTest(TestStep testStep) {
        return (testStep instanceof WsdlDataSourceLoopTestStep) && getSkipDataSourceLoops();
    }

    /**
     * The case report is created once and reused across runs. The collector is cleared before
     * super.run so counts and issues from an earlier run do not carry over.
     */
    @Override
    public SecurityTestRunner run(StringToObjectMap context, boolean async) {
        if (modelItemReport == null) {
            modelItemReport = new SecurityTestCaseReport(this);
        }
        addHistoryListeners(context);
        issueCollector.clear();
        return super.run(context, async);
    }

    /**
     * Does nothing when test history is disabled. Otherwise the limit, the starting item id and a
     * size counter go into the context, and each collector is added only when the repositories it
     * needs exist, with a warning logged otherwise.
     */
    private void addHistoryListeners(StringToObjectMap context) {
        if (TestHistory.isDisabled()) {
            return;
        }
        context.put( "RecentTestRunsLimit", getSavedRecentTestRunsLimit() );
        context.put( "StartedByModelItemId", getId() );
        context.put( "RunSizeCounter", new TestRunSizeCounter() );

        WsdlProjectPro project = ( WsdlProjectPro ) getProject();
        TestRunHistoryEntryRepository testRunHistoryRepository = project.getTestRunHistoryRepository();
        if (testRunHistoryRepository == null) {
            log.warn( "Not storing test run data for SecurityTest '" + getName()
                    + "' since there is no repository." );
        } else {
            addAsFirstSecurityTestRunListener( new TestRunHistoryCollector( testRunHistoryRepository ));
        }

        SecurityTestStepRunRepository securityTestStepRunRepository = project.getSecurityTestStepRunRepository();
        TestRunMetadataRepository testRunMetaDataRepository = project.getTestRunMetadataRepository();
        if(securityTestStepRunRepository == null || testRunMetaDataRepository == null){
            log.warn( "Not storing latest test run data for SecurityTest '" + getName()
                    + "' since there is no database repository." );

        }else{
            addAsFirstSecurityTestRunListener( new LatestSecurityTestRunsDataCollector( securityTestStepRunRepository, testRunMetaDataRepository));
        }
    }


    /**
     * Defaults to 1 when no saved-recent-runs value is configured.
     */
    public int getSavedRecentTestRunsLimit() {
        return getConfig().isSetSavedRecentRuns() ?
                getConfig().getSavedRecentRuns() : 1;
    }

    /**
     * Sets issueCollector to null, so getSecurityIssues, getScansExecuted and run must not be
     * called on this test after release.
     */
    @Override
    public void release() {
        super.release();
        if (modelItemReport != null) {
            modelItemReport.release();
        }
        removeSecurityTestRunListener(issueCollector);
        issueCollector.clear();
        issueCollector = null;
    }

    public ModelItemReport getModelItemReport() {
        return modelItemReport;
    }
}
