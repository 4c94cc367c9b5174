/*
 * Handles mouse clicks on a test-step table. Column 0 edits the step's breakpoint and column 1
 * opens the step on a double-click. Whether a click is a popup trigger is recorded on press or on
 * release, depending on the platform, and is kept in popupTriggered for both handlers to read.
 * Only a release acts.
 */
package com.eviware.soapui.debug.ui;

import com.eviware.soapui.debug.BreakPoint;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.welvitro.ready.util.ReadyTools;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;

public class BreakPointMouseAdapter extends MouseAdapter {

    private JXTable table;
    private WsdlTestCasePro testCase;
    /**
     * Holds the last recorded popup-trigger state and tells a right-click apart from a plain
     * click.
     */
    private boolean popupTriggered;

    public BreakPointMouseAdapter(JXTable table, WsdlTestCasePro testCase) {
        super();
        this.table = table;
        this.testCase = testCase;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Platforms report the popup trigger on different events, so each platform records it only
        // on the event where it fires.
        if (!ReadyTools.isWindows()) {
            popupTriggered = e.isPopupTrigger();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (ReadyTools.isWindows()) {
            popupTriggered = e.isPopupTrigger();
        }
        handleMouseEvent(e);
    }


    private void handleMouseEvent(MouseEvent e) {
        Point p = e.getPoint();
        int row = table.rowAtPoint(p);
        int col = table.columnAtPoint(p);
        // A point below the last row gives -1. Clicks in columns other than 0 and 1 are ignored.
        if (row == -1) {
            return;
        }

        switch (col) {
            case 0:
                handleBreakPointColumn(e, row);
                break;
            case 1:
                openStepOnDoubleClick(e, row);
                break;
        }
    }

    /**
     * Shared with the deferred task below, which clears it after running the default action.
     */
    ActionList actionList = null;

    private void openStepOnDoubleClick(MouseEvent e, int row) {
        if (popupTriggered) {
            return;
        }
        if (e.getClickCount() == 2) {
            WsdlTestStep testStep = testCase.getTestStepAt(row);
            actionList = ActionListBuilder.buildActions(testStep);
            if (actionList != null) {
                // The default action runs on a later event-dispatch turn, after the desktop panel
                // below has been shown.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (actionList != null) {
                            actionList.performDefaultAction(new ActionEvent(testCase, 0, null));
                            actionList = null;
                        }
                    }
                });
            }
            UISupport.showDesktopPanel(testStep);
        }
    }

    private void handleBreakPointColumn(MouseEvent e, int row) {
        String id = testCase.getTestStepAt(row).getId();
        if (popupTriggered) {
            JPopupMenu popupMenu = new JPopupMenu();
            final BreakPoint breakPoint = testCase.getBreakPoints().getBreakPoint(id);
            // There is one menu item for each state. The item's label is also the state name
            // passed to setState.
            for (String menuItem : breakPoint.getMenuItemsOnRightClick()) {
                popupMenu.add(new AbstractAction(menuItem) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        breakPoint.setState((String) getValue(Action.NAME));
                        // State and properties are saved under the step's id, and then a repaint
                        // redraws the icon.
                        testCase.getBreakPoints().saveBreakPointStateConfig(breakPoint.getTestStepId());
                        testCase.getBreakPoints().saveBreakPointProperties(breakPoint.getTestStepId());
                        table.repaint();
                    }
                });
            }
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        } else {
            // A plain left click lets the breakpoint set choose the next state.
            testCase.getBreakPoints().updateBreakPointOnLeftClick(id);
            table.repaint();
        }
    }
}
