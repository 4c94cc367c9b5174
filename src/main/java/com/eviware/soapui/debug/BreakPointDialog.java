/*
 * Dialog for editing a breakpoint's options and condition script. The panels change the BreakPoint
 * directly, so the dialog snapshots its config and state when built. Cancel puts the snapshot
 * back, and OK keeps the edits.
 */
package com.eviware.soapui.debug;

import com.eviware.soapui.config.BreakPointConfig;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;

import java.awt.Component;

import javax.annotation.CheckForNull;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class BreakPointDialog extends SimpleDialog {

    @CheckForNull
    private BreakPoint breakPoint;

    private BreakPointConditionScriptPanel conditionScriptPanel;
    private BreakPointOptionsPanel optionsPanel;
    private BreakPointConfig configCopy;
    private BreakPoint.State initialState;

    public BreakPointDialog(BreakPoint breakPoint) {
        super("Breakpoint Properties", "Breakpoint Properties", "/features/debug/script");
        this.breakPoint = breakPoint;
        // The copy is taken before any panel exists, so it holds the values from before this
        // editing session.
        this.configCopy = (BreakPointConfig) breakPoint.getConfig().copy();
        this.initialState = breakPoint.getState();
    }

    @Override
    protected Component buildContent() {
        final JPanel contentPane = new JPanel();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        if (breakPoint != null) {
            conditionScriptPanel = new BreakPointConditionScriptPanel(breakPoint);
            optionsPanel = new BreakPointOptionsPanel(breakPoint, conditionScriptPanel);
            contentPane.add(optionsPanel);
            contentPane.add(conditionScriptPanel);
        }
        return contentPane;
    }

    @Override
    protected boolean handleOk() {
        // Nothing to apply: the panels have already written their changes into the breakpoint.
        return true;
    }

    @Override
    protected boolean handleCancel() {
        // Rolls back every change made through the panels since the dialog was built, including
        // the enabled state.
        breakPoint.revert(configCopy, initialState);
        return true;
    }

    @Override
    protected void afterHide() {
        // Detaches the checkbox listeners before the window is disposed.
        if (optionsPanel != null) {
            optionsPanel.release();
        }
        dispose();
    }

}
