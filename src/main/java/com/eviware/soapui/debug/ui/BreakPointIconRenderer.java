/*
 * Draws the breakpoint column of a test-step table as an icon label and leaves every other column
 * to the default cell renderer.
 */
package com.eviware.soapui.debug.ui;

import com.eviware.soapui.debug.BreakPoint;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;

public class BreakPointIconRenderer extends DefaultCellRenderer {

    WsdlTestCasePro testCase;

    public BreakPointIconRenderer(WsdlTestCasePro testCase) {
        super();
        this.testCase = testCase;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // The default component is built for every cell, but it is only returned for columns other
        // than 0.
        JComponent c = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (column == 0) {
            JLabel label = new JLabel();
            // The table row index is used directly as the test-step index, so rows must stay in
            // the test case's step order.
            label.setIcon(UISupport.createImageIcon(getBreakPointAt(row).getIconPath()));
            return label;
        } else {
            return c;
        }
    }

    /**
     * The breakpoint is looked up by the id of the step at that row.
     */
    private BreakPoint getBreakPointAt(int row) {
        TestStep testStep = testCase.getTestStepAt(row);
        return testCase.getBreakPoints().getBreakPoint(testStep.getId());
    }
}
