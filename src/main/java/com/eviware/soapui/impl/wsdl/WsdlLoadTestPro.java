/*
 * Extends a load test with report parameters and an optional report script, both stored in the
 * load test's config. The parameter holder wraps the config's report parameter element, which is
 * created on construction if missing. The script text lives in config. A script engine is created
 * on the first run of a non-empty script and then kept, with later script changes pushed into it.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.reporting.reports.loadtest.WsdlLoadTestReport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlLoadTestPro extends WsdlLoadTest {

    /**
     * Stays null until runReportScript first runs a non-empty script; setOnReportScript updates it
     * only once it exists.
     */
    private SoapUIScriptEngine scriptEngine;
    private XmlBeansPropertiesTestPropertyHolder reportParameters;

    public WsdlLoadTestPro(WsdlTestCase testCase, LoadTestConfig config) {
        super(testCase, config);
        initReportParameters();
    }

    private void initReportParameters() {
        if (!((LoadTestConfig)getConfig()).isSetReportParameters()) {
            ((LoadTestConfig)getConfig()).addNewReportParameters();
        }

        updateReportParameters(((LoadTestConfig)getConfig()).getReportParameters());
    }

    private void updateReportParameters(PropertiesTypeConfig properties) {
        // The holder is built once; later calls rebind the existing holder to a new config
        // element, so getReportParameters keeps returning the same object.
        if (reportParameters == null) {
            reportParameters = new XmlBeansPropertiesTestPropertyHolder(this, properties);
        } else {
            reportParameters.resetPropertiesConfig(properties);
        }
    }

    public TestPropertyHolder getReportParameters() {
        return reportParameters;
    }

    public void setOnReportScript(String onReportScript) {
        String old = getOnReportScript();

        if (!((LoadTestConfig)getConfig()).isSetReportScript()) {
            ((LoadTestConfig) getConfig()).addNewReportScript();
        }

        ((LoadTestConfig) getConfig()).getReportScript().setStringValue(onReportScript);

        // Before the first run there is no engine yet; when it is created it takes the stored
        // script.
        if (scriptEngine != null)
            scriptEngine.setScript(onReportScript);

        // Listeners get the previous text, which is null when no script element existed.
        notifyPropertyChanged("onReportScript", old, onReportScript);
    }

    public String getOnReportScript() {
        return ((LoadTestConfig)getConfig()).isSetReportScript() ? ((LoadTestConfig)getConfig()).getReportScript().getStringValue() : null;
    }

    public Object runReportScript(WsdlLoadTestReport report, StringToObjectMap params) throws Exception {
        String onReportScript = getOnReportScript();

        // A null or empty script returns null without creating an engine; for example,
        // setOnReportScript("") followed by a run yields null.
        if (StringUtils.isNullOrEmpty(onReportScript)) {
            return null;
        }

        if (scriptEngine == null) {
            scriptEngine = SoapUIScriptEngineRegistry.create(this);
            scriptEngine.setScript(onReportScript);
        }

        // The variables are set on every run, so the report and params of the current call replace
        // those of the last.
        scriptEngine.setVariable("report", report);
        scriptEngine.setVariable("params", params);
        scriptEngine.setVariable("loadTest", this);
        scriptEngine.setVariable("log", SoapUI.ensureGroovyLog());

        return scriptEngine.run();
    }
}
