/*
 * Adds a debugger to the Groovy script step editor, with toolbar buttons to start, step over,
 * resume and stop. Starting a debug run checks the module license and asks the step for a debug
 * script. It then hands that script to the inherited debugger and runs the step on a thread the
 * debugger creates, using a mock runner and context. The debugger reports back through the
 * DebugListener callbacks, which refresh the stack info panel and switch the button states on the
 * Swing event thread. Closing the panel first asks the debugger whether closing may go ahead, and
 * only then detaches this listener.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.StatusBarMessage;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.settings.WorkspaceUISettings;
import com.eviware.soapui.support.GroovyUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.tools.DebugListener;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.license.protection.LicensedModule;
import com.sun.jdi.StackFrame;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

public class ProGroovyScriptStepDesktopPanel extends GroovyScriptStepDesktopPanel implements DebugListener {

    private static final MessageSupport messages = MessageSupport.getMessages(ProGroovyScriptStepDesktopPanel.class);


    /**
     * Supplies the license check that DebugAction runs each time debugging is started.
     */
    private final LicenseManagerServiceFactory licenseManagerFactory;
    /**
     * Holds the thread of the most recent debug run so StopAction can interrupt it; it stays null
     * until the first run is started.
     */
    private Thread debugThread;
    /**
     * The four button fields are assigned only in createToolbarButtons, and the callbacks that
     * toggle them need that method to have run first.
     */
    private JButton debugButton;
    private JButton stepOverButton;
    private JButton resumeButton;
    private JButton stopButton;

    public ProGroovyScriptStepDesktopPanel(WsdlGroovyScriptTestStep step, LicenseManagerServiceFactory licenseManagerFactory) {
        super(step);
        this.licenseManagerFactory = licenseManagerFactory;
        // The panel stays registered with the debugger until onClose removes it, so every open
        // panel receives debug events.
        debugger.addDebugListener(this);
        PropertyExpansionPopupListener.enable(getEditor(), step);
    }


    /**
     * The license service is looked up again on every call, so a license entered in the meantime
     * is seen by the second check in DebugAction.
     */
    private boolean hasValidLicense() {
        return (licenseManagerFactory.getLicenseManagerServiceForModule(LicensedModule.SoapUIPro)).isLicenseValid();
    }


    @Override
    protected JXToolBar createToolbarButtons() {
        JXToolBar toolBar = super.createToolbarButtons();
        toolBar.addSeparator();

        debugButton = UISupport.createToolbarButton(new DebugAction());
        toolBar.add(debugButton);
        stepOverButton = UISupport.createToolbarButton(new StepOverAction());
        // Step over and resume start disabled and are only enabled while the debugger is paused at
        // a breakpoint.
        stepOverButton.setEnabled(false);
        toolBar.add(stepOverButton);

        ResumeAction resumeAction = new ResumeAction();
        resumeButton = UISupport.createToolbarButton(resumeAction);
        // Disabling the action also disables the button bound to it.
        resumeAction.setEnabled(false);
        toolBar.add(resumeButton);

        stopButton = UISupport.createToolbarButton(new StopAction());
        stopButton.setEnabled(false);
        toolBar.add(stopButton);

        // The debug buttons are added to the inherited componentEnabler together with the other
        // toolbar components.
        componentEnabler.add(debugButton);
        componentEnabler.add(stepOverButton);
        componentEnabler.add(resumeButton);
        componentEnabler.add(stopButton);
        return toolBar;
    }

    public void debugStarted() {
        // Debugger callbacks can arrive off the event thread, so the button change is run on the
        // event thread and the call waits until it has been applied.
        UISupport.invokeAndWaitIfNotInEDT(new Runnable() {
            @Override
            public void run() {
                // A session is running but not paused, so the debug button is off, stop is on, and
                // step over and resume are off.
                switchButtonStateForDebug(true, false);
            }
        });
    }

    public void stoppedAtBreakpoint(List<StackFrame> stackFrames) {
        // The stack view is refreshed from the calling thread before the buttons for the paused
        // state are enabled.
        stackInfoPanel.updateStackInfo(stackFrames);
        UISupport.invokeAndWaitIfNotInEDT(new Runnable() {
            @Override
            public void run() {
                switchButtonStateForDebug(true, true);
            }
        });
    }

    public void stepMade(List<StackFrame> stackFrames) {
        // A step only refreshes the stack view, and the buttons keep the paused state set at the
        // breakpoint.
        stackInfoPanel.updateStackInfo(stackFrames);
    }

    public void debugStopped(WsdlTestStepResult result) {
        UISupport.invokeAndWaitIfNotInEDT(new Runnable() {
            @Override
            public void run() {
                switchButtonStateForDebug(false, false);//returns back state from debug
            }
        });
        // The stack panel is given the final result after the buttons have been reset to their
        // idle state.
        stackInfoPanel.updateStackInfo(result);
    }

    /**
     * buttonsState means a session is active and replaceTextAreaState means it is paused; for
     * example (true, true) disables debug and enables stop, step over and resume.
     */
    protected void switchButtonStateForDebug(boolean buttonsState, boolean replaceTextAreaState) {
        switchButtonStateForRun(buttonsState);
        stopButton.setEnabled(buttonsState);
        stepOverButton.setEnabled(replaceTextAreaState);
        resumeButton.setEnabled(replaceTextAreaState);
    }

    @Override
    protected void switchButtonStateForRun(boolean buttonsState) {
        super.switchButtonStateForRun(buttonsState);
        // The debug button is the inverse of the run state, so a debug session cannot be started
        // while a run or debug is active.
        debugButton.setEnabled(!buttonsState);
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // The debugger may veto the close, and then the panel stays open with its listener still
        // registered.
        if (!debugger.onPanelClose(isTabbedDesktopWorkspace())) {
            return false;
        }

        debugger.removeDebugListener(this);
        return super.onClose(canCancel);
    }

    private boolean isTabbedDesktopWorkspace() {
        // The workspace type is compared case-insensitively; if the setting is missing the value
        // is null and the result is false.
        return "Tabbed desktop".
                equalsIgnoreCase(SoapUI.getSettings().getString(WorkspaceUISettings.WORKSPACE_TYPE, null));
    }

    private class DebugAction extends AbstractAction {
        public DebugAction() {
            putValue(Action.SMALL_ICON, UISupport.createImageIcon("/bug_icon-_green-16x16.png"));
            putValue(SHORT_DESCRIPTION, messages.get("ProGroovyScriptStepDesktopPanel.Groovy.Test.Debug.StartAction.Description"));
        }

        public void actionPerformed(ActionEvent e) {
            // Without a license the user is shown an error and offered a way to enter one.
            // Cancelling, or entering one that still does not validate, ends the action before any
            // debugging or tracking happens.
            if (!hasValidLicense()) {
                UISupport.showErrorMessage(messages.get("GroovyScriptStepDesktopPanel.Groovy.Test.Debug.NoRequiredLicense"));
                if (!EnterMissingLicenseAction.perform()) {
                    return;
                }
                if (!hasValidLicense()) {
                    return;
                }
            }

            // tempScript stays null when preparation throws, so the debugger is not started; the
            // error is shown in the result area, with the line number when one can be extracted.
            String tempScript = null;
            try {
                tempScript = groovyStep.prepareForDebug();

            } catch (Exception localException) {
                String errorLineNumber = GroovyUtils.extractErrorLineNumber(localException);
                SoapUI.logError(localException);
                if (errorLineNumber != null) {
                    showScriptResult(true, new String[]{localException.toString(), "error at line: " + errorLineNumber});
                } else {
                    showScriptResult(true, new String[]{localException.toString()});
                }
            }

            if (tempScript != null) {
                // If the debugger refuses to start, nothing else happens. Otherwise the editor is
                // locked so the script cannot change during the session, and StopAction unlocks it
                // again.
                if (debugger.start(tempScript)) {
                    editor.setEnabled(false);

                    debugThread = debugger.newThread(new Runnable() {
                        @Override
                        public void run() {
                            // The step runs with a mock runner and context marked "debug". The
                            // progress bar brackets the run, and scriptEnded passes the result
                            // back to the debugger.
                            MockTestRunner runner = new MockTestRunner(groovyStep.getTestCase(), logger);
                            eventBus.post(new StatusBarMessage(StatusBarMessage.MessageEvent.START_PROGRESS_BAR));
                            MockTestRunContext runContext = new MockTestRunContext(runner, groovyStep);
                            runContext.setProperty("debug", true);
                            WsdlTestStepResult result = (WsdlTestStepResult) groovyStep.run(runner, runContext);
                            eventBus.post(new StatusBarMessage(StatusBarMessage.MessageEvent.STOP_PROGRESS_BAR));
                            debugger.scriptEnded(result);

                        }
                    });
                    debugThread.start();
                }
            }
            // Tracked on every click that passes the license check, including clicks where script
            // preparation failed.
            Analytics.trackAction(ReadyApiActions.DEBUG_GROOVY_TEST_STEP);
        }
    }

    /**
     * Extends DebugAction only for its setup. The icon and description are replaced, and
     * actionPerformed is overridden, so this action runs no license check.
     */
    private class StepOverAction extends DebugAction {

        public StepOverAction() {
            super();
            putValue(Action.SMALL_ICON, UISupport.createImageIcon("/stepover_icon-_blue-16x16.png"));
            putValue(SHORT_DESCRIPTION, messages.get("ProGroovyScriptStepDesktopPanel.Groovy.Test.Debug.StepOverAction.Description"));
        }

        public void actionPerformed(ActionEvent e) {
            debugger.stepOver();
        }
    }

    /**
     * Like StepOverAction, it reuses DebugAction's setup but sends a step-into command to the
     * debugger.
     */
    private class StepIntoAction extends DebugAction {

        public StepIntoAction() {
            super();
            putValue(Action.SMALL_ICON, UISupport.createImageIcon("/stepinto_icon-_blue-16x16.png"));
            putValue(SHORT_DESCRIPTION, messages.get("ProGroovyScriptStepDesktopPanel.Groovy.Test.Debug.StepIntoAction.Description"));
        }

        public void actionPerformed(ActionEvent e) {
            debugger.stepInto();
        }
    }

    private class ResumeAction extends DebugAction {

        public ResumeAction() {
            super();
            putValue(Action.SMALL_ICON, UISupport.createImageIcon("/resume_icon-_green-16x16.png"));
            putValue(SHORT_DESCRIPTION, messages.get("ProGroovyScriptStepDesktopPanel.Groovy.Test.Debug.ResumeAction.Description"));
        }

        public void actionPerformed(ActionEvent event) {
            debugger.resume();
        }
    }

    private class StopAction extends DebugAction {
        public StopAction() {
            super();
            putValue(Action.SMALL_ICON, UISupport.createImageIcon("/complete_icon-_green-16x16.png"));
            putValue(SHORT_DESCRIPTION, messages.get("ProGroovyScriptStepDesktopPanel.Groovy.Test.Debug.EndAction.Description"));
        }

        public void actionPerformed(ActionEvent event) {
            // The debug thread is interrupted before the debugger is stopped, and the progress bar
            // and editor are then reset here rather than in a debugger callback.
            if (debugThread != null && !debugThread.isInterrupted()) {
                debugThread.interrupt();
            }
            debugger.stop();
            eventBus.post(new StatusBarMessage(StatusBarMessage.MessageEvent.STOP_PROGRESS_BAR));
            editor.setEnabled(true);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A script change on the model is copied into the editor. updating is set around setText
        // and the copy is skipped when it is already set, so a change the panel is making itself
        // is not written back. The base class still receives every event.
        if (evt.getPropertyName().equals("script")) {
            if (!updating) {
                updating = true;
                editor.setText((String) evt.getNewValue());
                updating = false;
            }
        }
        super.propertyChange(evt);
    }
}
