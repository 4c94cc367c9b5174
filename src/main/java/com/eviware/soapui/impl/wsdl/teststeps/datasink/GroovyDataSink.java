/*
 * Hands each row of data sink property values to a user Groovy script instead of writing them
 * anywhere itself. The script text is loaded from and saved to the "script" config key, and it is
 * edited in a lazily built Groovy editor whose model stores every change and saves the config.
 * prepare creates the script engine on first use and sets the script. save binds properties,
 * testRunner, context and log, runs the script, and then clears the bindings. release frees both
 * the editor and the engine.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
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

public class GroovyDataSink extends AbstractDataSink {
    public final static String TYPE = "Groovy";

    private String script;
    private GroovyEditorComponent editor;
    private JPanel panel;
    private SoapUIScriptEngine scriptEngine;

    public GroovyDataSink() {
        super(TYPE, "Processes properties with a groovy script");
    }

    /**
     * Nothing has to be read before a run, so this does nothing and isLoaded reports true.
     */
    public void load(TestCaseRunner runner, TestCaseRunContext context, List<String> result) {

    }

    public boolean isLoaded() {
        return true;
    }

    @Override
    public JComponent getComponent() {
        if (panel == null) {
            panel = new JPanel(new BorderLayout());

            editor = new GroovyEditorComponent(new GroovyEditorModel() {
                public String[] getKeywords() {
                    // These names match the variables that save binds before running the script.
                    return new String[]{"context", "properties", "testRunner", "log"};
                }

                public Action getRunAction() {
                    return null;
                }

                public String getScript() {
                    return script;
                }

                public Settings getSettings() {
                    return getDataSinkStep().getSettings();
                }

                // An engine that is already prepared gets the new text at once, so an edit made
                // during a run applies from the next row on.
                public void setScript(String script) {
                    GroovyDataSink.this.script = script;
                    if (scriptEngine != null) {
                        scriptEngine.setScript(GroovyDataSink.this.script);
                    }
                    saveConfig();
                }

                public String getScriptName() {
                    return "DataSink";
                }

                // Listener registration is ignored; this model never fires change events.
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
                    return getDataSinkStep();
                }
            }, null);

            PropertyExpansionPopupListener.enable(editor, getDataSinkStep());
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

        if (editor != null)
            editor.release();

        if (scriptEngine != null)
            scriptEngine.release();
    }

    public void prepare(TestCaseRunner runner, TestCaseRunContext context) throws Exception {
        // The engine is created once, for the test case of the first run, and reused across runs;
        // only the script text is reset on each prepare.
        if (scriptEngine == null) {
            scriptEngine = SoapUIScriptEngineRegistry.create(runner.getTestCase());
        }
        scriptEngine.setScript(script);
    }

    /**
     * prepare must have run first, or scriptEngine is null. The result is always true whatever the
     * script returns; exceptions from the script propagate to the caller.
     */
    public boolean save(TestCaseRunner runner, TestCaseRunContext context, StringToStringMap properties) throws Exception {
        scriptEngine.setVariable("properties", properties);
        scriptEngine.setVariable("testRunner", runner);
        scriptEngine.setVariable("context", context);
        scriptEngine.setVariable("log", SoapUI.ensureGroovyLog());

        try {
            scriptEngine.run();
        } finally {
            // Clearing in finally means a failing row leaves no stale bindings behind for the next
            // row.
            scriptEngine.clearVariables();
        }
        return true;
    }

    @Override
    public void addExternalDependency(List<ExternalDependency> dependencies) {
    }
}
