/*
 * Serves as the report button when reporting is turned off in global settings: it shows the report
 * icon, and a click only shows an informational message and generates nothing.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CreateDisabledReportAction extends AbstractAction {
    public CreateDisabledReportAction() {
        putValue(SMALL_ICON, UISupport.createImageIcon("/report.png"));
        putValue(SHORT_DESCRIPTION, "Create Reports");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        UISupport.showInfoMessage("Reporting is Disabled in Global Ready! API settings", "Reporting Disabled");
    }
}
