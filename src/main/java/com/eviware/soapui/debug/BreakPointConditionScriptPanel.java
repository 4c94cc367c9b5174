/*
 * Wraps a Groovy editor for a breakpoint's condition script in a panel. Its editor model reads and
 * writes the script directly on the BreakPoint, so edits take effect at once rather than on dialog
 * OK. The editor's run action executes the script against a mock runner and context built for the
 * breakpoint's test case.
 */
package com.eviware.soapui.debug;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.annotation.CheckForNull;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

public class BreakPointConditionScriptPanel extends JPanel {

    @CheckForNull
    private GroovyEditorComponent groovyEditor;

    public BreakPointConditionScriptPanel(BreakPoint breakPoint) {
        super(new BorderLayout());
        add(createGroovyEditor(breakPoint));
    }

    /**
     * Keeps the editor in a field so BreakPointOptionsPanel can enable or disable it through
     * getGroovyEditor.
     */
    private GroovyEditorComponent createGroovyEditor(BreakPoint breakPoint) {
        groovyEditor = new GroovyEditorComponent(new ScriptGroovyEditorModel(breakPoint), "/structure/cases/debug/script");
        return groovyEditor;
    }

    public GroovyEditorComponent getGroovyEditor() {
        return groovyEditor;
    }

    @SuppressWarnings("serial")
    private class ScriptGroovyEditorModel extends AbstractGroovyEditorModel {

        @CheckForNull
        private BreakPoint breakPoint;

        public ScriptGroovyEditorModel(BreakPoint breakPoint) {
            super(breakPoint.getTestCase().getModelItem(), "");
            // Declares the types of the variables that runScript binds, so the editor knows what
            // each name refers to.
            setKeywordType("log", "org.apache.log4j.Logger");
            setKeywordType("context", "com.eviware.soapui.model.testsuite.TestCaseRunContext");
            setKeywordType("testRunner", "com.eviware.soapui.model.testsuite.TestCaseRunner");
            setKeywordType("testCase", "com.eviware.soapui.model.testsuite.TestCase");
            this.breakPoint = breakPoint;
        }

        /**
         * The script's return value is discarded; only a thrown exception is reported, in an error
         * dialog.
         */
        public Action createRunAction() {
            return new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        if (breakPoint != null) {
                            MockTestRunner testRunner = new MockTestRunner(breakPoint.getTestCase(), SoapUI.ensureGroovyLog());
                            breakPoint.runScript(new MockTestRunContext(testRunner, null), testRunner);
                        }
                    } catch (Exception ex) {
                        UISupport.showErrorMessage(ex);
                    }
                }
            };
        }

        /**
         * Can return null when the breakpoint has no condition element yet; the empty string
         * covers only a missing breakpoint.
         */
        public String getScript() {
            if (breakPoint != null) {
                return breakPoint.getConditionScript();
            } else {
                return "";
            }
        }

        public void setScript(String script) {
            if (breakPoint != null) {
                breakPoint.setConditionScript(script);
            }
        }
    }
}
