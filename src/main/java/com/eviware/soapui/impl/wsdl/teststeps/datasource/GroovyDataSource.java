package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Reads each row from a Groovy script: the script is run once per row and puts the row's values in the
 * <code>result</code> map; a run that puts nothing there ends the rows.
 */
public class GroovyDataSource extends AbstractDataSource {
    public final static String TYPE = "Groovy";

    private String script;
    private GroovyEditorComponent editor;
    private JPanel panel;
    private SoapUIScriptEngine scriptEngine;
    private boolean exhausted;

    public GroovyDataSource() {
        super(TYPE, "Reads properties from a groovy script");
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
        if (scriptEngine != null) {
            scriptEngine.setScript(script);
        }
        saveConfig();
    }

    @Override
    public void prepare(TestCaseRunner runner, TestCaseRunContext context, List<String> propertyNames) {
        if (scriptEngine == null) {
            scriptEngine = SoapUIScriptEngineRegistry.create(getDataSourceContainer().getTestCase());
        }
        scriptEngine.setScript(script);
        exhausted = false;
    }

    @Override
    public void load(TestCaseRunner runner, TestCaseRunContext context, List<String> propertyNames) {
    }

    @Override
    public StringToStringMap next(TestCaseRunner runner, TestCaseRunContext context, List<String> propertyNames)
            throws Exception {
        if (exhausted) {
            return null;
        }

        StringToStringMap result = new StringToStringMap();
        scriptEngine.setVariable("result", result);
        scriptEngine.setVariable("testRunner", runner);
        scriptEngine.setVariable("context", context);
        scriptEngine.setVariable("log", SoapUI.ensureGroovyLog());

        try {
            scriptEngine.run();
        } finally {
            scriptEngine.clearVariables();
        }

        exhausted = result.isEmpty();
        return exhausted ? null : result;
    }

    @Override
    public boolean isLoaded() {
        return scriptEngine != null;
    }

    @Override
    public boolean isExhausted() {
        return exhausted;
    }

    @Override
    public JComponent getPreparedProperties() {
        return null;
    }

    @Override
    public JComponent getComponent() {
        if (panel == null) {
            panel = new JPanel(new BorderLayout());
            editor = new GroovyEditorComponent(new GroovyEditorModel() {
                public String[] getKeywords() {
                    return new String[]{"context", "result", "testRunner", "log"};
                }

                public Action getRunAction() {
                    return null;
                }

                public String getScript() {
                    return script;
                }

                public Settings getSettings() {
                    return getDataSourceContainer().getTestCase().getSettings();
                }

                public void setScript(String script) {
                    GroovyDataSource.this.setScript(script);
                }

                public String getScriptName() {
                    return "DataSource";
                }

                public void addPropertyChangeListener(PropertyChangeListener listener) {
                }

                public void removePropertyChangeListener(PropertyChangeListener listener) {
                }

                public String getKeywordType(String keyword) {
                    return null;
                }

                public void release() {
                }

                public ModelItem getModelItem() {
                    return getDataSourceContainer().getTestCase();
                }
            }, null);
            panel.add(editor, BorderLayout.CENTER);
        }
        return panel;
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        script = reader.readString("script", "");
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        builder.add("script", script);
    }

    @Override
    public void release() {
        super.release();
        if (editor != null) {
            editor.release();
        }
        if (scriptEngine != null) {
            scriptEngine.release();
        }
    }

    @Override
    public void addExternalDependency(List<ExternalDependency> externalDependencies) {
    }
}
