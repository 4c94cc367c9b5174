/*
 * A load-test model item backed by LoadUITestConfig that keeps report parameters and an optional
 * report script in its XML config and builds report objects on demand. The constructor makes sure
 * the report-parameters element exists and wraps it in a property holder. The report script lives
 * in the config; a script engine is created the first time runReportScript meets a non-empty
 * script and is then reused, with setOnReportScript pushing new script text into it. The three
 * report objects are created on first request and cached, and the three report data objects are
 * plain holders that stay null until set from outside.
 */
package com.eviware.soapui.loadui;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.reports.loadui.LoadUIReportBase;
import com.eviware.soapui.reporting.reports.loadui.compareruns.LoadUICompareRunsReport;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUICompareRunsReportData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStatisticsReportData;
import com.eviware.soapui.reporting.reports.loadui.statistics.LoadUITestStatisticsReport;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUITestReport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;

public class LoadUITestPro extends LoadTestModelItem {

    /**
     * Null until the first runReportScript call with a non-empty script, so setOnReportScript only
     * updates it once it exists.
     */
    private SoapUIScriptEngine scriptEngine;

    /**
     * Wraps the config's report-parameters element; built once and afterwards re-pointed by
     * updateReportParameters.
     */
    private XmlBeansPropertiesTestPropertyHolder reportParameters;

    private LoadUITestReport testReport;
    private LoadUITestReportData testReportData = null;
    private LoadUITestStatisticsReport statisticsReport;
    private LoadUITestStatisticsReportData testStatisticsReportData = null;
    private ModelItemReport compareRunsReport;
    private LoadUICompareRunsReportData compareRunsReportData = null;

    public LoadUITestPro(LoadUITestConfig loadUITestConfig, ModelItem parent) {
        super(loadUITestConfig, parent);
        // Relies on getConfig(), so it runs after the super constructor.
        initReportParameters();
    }

    private void initReportParameters() {
        // Adds an empty element when none exists, so the following getReportParameters() call has
        // something to wrap.
        if (!((LoadUITestConfig) getConfig()).isSetReportParameters()) {
            ((LoadUITestConfig) getConfig()).addNewReportParameters();
        }
        updateReportParameters(((LoadUITestConfig) getConfig()).getReportParameters());
        setPropertiesConfig(((LoadUITestConfig) getConfig()).getReportParameters());
    }

    /**
     * The first call creates the holder; later calls re-point the existing holder at the new
     * config, so callers that kept the object from getReportParameters see the change.
     */
    private void updateReportParameters(PropertiesTypeConfig reportParametersConfig) {
        if (reportParameters == null) {
            reportParameters = new XmlBeansPropertiesTestPropertyHolder(this, reportParametersConfig);
        } else {
            reportParameters.resetPropertiesConfig(reportParametersConfig);
        }
    }

    public TestPropertyHolder getReportParameters() {
        return reportParameters;
    }

    @Override
    public void setOnReportScript(String value) {
        // Captured before the config changes so the property-change event carries the old value.
        String old = getOnReportScript();
        // Creates the script element on first use, since getStringValue needs one to exist.
        if (!((LoadUITestConfig) getConfig()).isSetReportScript()) {
            ((LoadUITestConfig) getConfig()).addNewReportScript();
        }
        ((LoadUITestConfig) getConfig()).getReportScript().setStringValue(value);
        // Keeps a cached engine in step; runReportScript sets the script only when it creates the
        // engine, so without this the old script would keep running.
        if (scriptEngine != null) {
            scriptEngine.setScript(value);
        }
        // Fired after the config has been updated.
        notifyPropertyChanged("onReportScript", old, value);
    }

    @Override
    public String getOnReportScript() {
        // Null when no script element exists, which runReportScript treats the same as an empty
        // script.
        return ((LoadUITestConfig) getConfig()).isSetReportScript() ? ((LoadUITestConfig) getConfig()).getReportScript()
                .getStringValue() : null;
    }

    @Override
    public Object runReportScript(final LoadUIReportBase report, final StringToObjectMap map) throws Exception {
        final String script = getOnReportScript();
        // Null or empty script returns null without creating an engine.
        if (StringUtils.isNullOrEmpty(script)) {
            return null;
        }
        // The script text is set here only on creation; later edits reach the engine through
        // setOnReportScript.
        if (scriptEngine == null) {
            scriptEngine = SoapUIScriptEngineRegistry.create(this);
            scriptEngine.setScript(script);
        }

        // Variables are set on every run, so report and params always reflect the current call.
        scriptEngine.setVariable("report", report);
        scriptEngine.setVariable("params", map);
        scriptEngine.setVariable("loadUITest", this);
        scriptEngine.setVariable("log", SoapUI.ensureGroovyLog());

        return scriptEngine.run();
    }

    @Override
    public void release() {
        // Releases the cached test report after the superclass release, but only if it was ever
        // created.
        super.release();
        if (testReport != null) {
            testReport.release();
        }
    }

    @Override
    public ModelItemReport getTestReport() {
        // Created once and reused for later calls.
        if (testReport == null) {
            testReport = new LoadUITestReport(this);
        }
        // Metrics are refreshed on every call, including when the cached report is returned.
        testReport.updateTestMetrics();
        return testReport;
    }

    @Override
    public ModelItemReport getStatisticsReport() {
        // Cached like the test report, but not refreshed on later calls.
        if (statisticsReport == null) {
            statisticsReport = new LoadUITestStatisticsReport(this);
        }
        return statisticsReport;
    }

    @Override
    public ModelItemReport getCompareRunsReport() {
        if (compareRunsReport == null) {
            compareRunsReport = new LoadUICompareRunsReport(this);
        }
        return compareRunsReport;
    }

    @Override
    public LoadUITestReportData getTestReportData() {
        // Null until setTestReportData is called.
        return testReportData;
    }

    @Override
    public void setTestReportData(LoadUITestReportData testReportData) {
        this.testReportData = testReportData;
    }

    @Override
    public LoadUITestStatisticsReportData getTestStatisticsReportData() {
        return testStatisticsReportData;
    }

    @Override
    public void setTestStatisticsReportData(LoadUITestStatisticsReportData testStatisticsReportData) {
        this.testStatisticsReportData = testStatisticsReportData;
    }

    @Override
    public LoadUICompareRunsReportData getCompareRunsReportData() {
        return compareRunsReportData;
    }

    @Override
    public void setCompareRunsReportData(LoadUICompareRunsReportData compareRunsReportData) {
        this.compareRunsReportData = compareRunsReportData;
    }

}
