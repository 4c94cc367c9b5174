/*
 * Two checkboxes for a breakpoint. One switches it between enabled and disabled; the other turns
 * its condition on or off and greys the condition script editor to match. Each checkbox listener
 * writes straight into the BreakPoint, and release removes both listeners.
 */
package com.eviware.soapui.debug;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.CheckForNull;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class BreakPointOptionsPanel extends JPanel {

    private JCheckBox enabledCheckBox;
    private JCheckBox conditionalCheckBox;

    private ActionListener enabledListener;
    private ActionListener conditionalListener;

    public BreakPointOptionsPanel(BreakPoint breakPoint, BreakPointConditionScriptPanel conditionPanel) {
        super(new BorderLayout());
        add(buildPanel(breakPoint, conditionPanel));
    }

    private JPanel buildPanel(BreakPoint breakPoint, BreakPointConditionScriptPanel conditionPanel) {
        JPanel panel = new JPanel();

        // With a null breakpoint the panel stays empty and no checkboxes or listeners exist, which
        // the null checks in the listeners and release allow for.
        if (breakPoint != null) {
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            // Ticked only for ENABLED; NONE and DISABLED both start unticked.
            enabledCheckBox = new JCheckBox("Enabled", (breakPoint.getState() == BreakPoint.State.ENABLED));
            panel.add(enabledCheckBox);

            conditionalCheckBox = new JCheckBox("Conditional", breakPoint.isConditionEnabled());
            panel.add(conditionalCheckBox);

            // Matches the editor to the stored condition flag on open, since the listener acts
            // only on later clicks.
            conditionPanel.getGroovyEditor().setEnabled(conditionalCheckBox.isSelected());

            enabledListener = new EnabledActionListener(breakPoint);
            enabledCheckBox.addActionListener(enabledListener);

            conditionalListener = new CondtionalActionListener(breakPoint, conditionPanel);
            conditionalCheckBox.addActionListener(conditionalListener);

        }
        return panel;

    }

    private class EnabledActionListener implements ActionListener {

        @CheckForNull
        private BreakPoint breakPoint;

        public EnabledActionListener(BreakPoint breakPoint) {
            this.breakPoint = breakPoint;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (breakPoint != null && enabledCheckBox != null) {
                // Goes through the menu labels: ticking sets ENABLED and unticking sets DISABLED,
                // so a NONE breakpoint becomes ENABLED when ticked.
                breakPoint.setState(enabledCheckBox.isSelected() ? BreakPoint.ENABLE_BREAKPOINT : BreakPoint.DISABLE_BREAKPOINT);
            }
        }

    }

    private class CondtionalActionListener implements ActionListener {

        @CheckForNull
        private BreakPoint breakPoint;

        @CheckForNull
        private BreakPointConditionScriptPanel conditionPanel;

        public CondtionalActionListener(BreakPoint breakPoint, BreakPointConditionScriptPanel conditionPanel) {
            this.breakPoint = breakPoint;
            this.conditionPanel = conditionPanel;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (breakPoint != null && conditionPanel != null && conditionalCheckBox != null) {
                // Updates both the stored flag and the editor so they stay matched.
                breakPoint.setConditionEnabled(conditionalCheckBox.isSelected());
                conditionPanel.getGroovyEditor().setEnabled(conditionalCheckBox.isSelected());
            }
        }

    }

    /**
     * Called by the dialog after it hides.
     */
    public void release() {
        if (conditionalCheckBox != null && conditionalListener != null) {
            conditionalCheckBox.removeActionListener(conditionalListener);
        }
        if (enabledCheckBox != null && enabledListener != null) {
            enabledCheckBox.removeActionListener(enabledListener);
        }
    }
}
