package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import org.apache.xmlbeans.XmlObject;

/**
 * Lets a script set the thread count: the script sees the load test ({@code loadTest}), the milliseconds elapsed
 * since the run started ({@code timeElapsed}) and {@code log}, and the number it returns becomes the thread count.
 * When it returns no number, the count stays.
 */
public class ScriptLoadStrategy extends AbstractLoadStrategy {
    public static final String STRATEGY_TYPE = "Script";

    private final String script;
    private SoapUIScriptEngine scriptEngine;

    public ScriptLoadStrategy(XmlObject config, WsdlLoadTest loadTest) {
        super(STRATEGY_TYPE, loadTest);
        script = new XmlObjectConfigurationReader(config).readString("script", "");
    }

    @Override
    public XmlObject getConfig() {
        return new XmlObjectConfigurationBuilder().add("script", script).finish();
    }

    @Override
    public synchronized void recalculate(long timeElapsed) {
        if (scriptEngine == null) {
            scriptEngine = SoapUIScriptEngineRegistry.create(getLoadTest());
            scriptEngine.setScript(script);
        }

        scriptEngine.setVariable("loadTest", getLoadTest());
        scriptEngine.setVariable("timeElapsed", timeElapsed);
        scriptEngine.setVariable("log", SoapUI.ensureGroovyLog());
        try {
            Object result = scriptEngine.run();
            if (result instanceof Number && ((Number) result).intValue() > 0) {
                getLoadTest().setThreadCount(((Number) result).intValue());
            }
        } catch (Exception e) {
            SoapUI.logError(e, "Load strategy script failed");
        }
    }

    public static class Factory implements LoadStrategyFactory {
        @Override
        public String getType() {
            return STRATEGY_TYPE;
        }

        @Override
        public LoadStrategy build(XmlObject config, WsdlLoadTest loadTest) {
            return new ScriptLoadStrategy(config, loadTest);
        }

        @Override
        public LoadStrategy create(WsdlLoadTest loadTest) {
            return new ScriptLoadStrategy(null, loadTest);
        }
    }
}
