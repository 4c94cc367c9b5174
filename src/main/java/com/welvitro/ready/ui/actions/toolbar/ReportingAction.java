package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.ProProjectReportingPanel;

import java.awt.Component;

/**
 * Opens the reports of the open project in a dialog.
 */
public class ReportingAction extends OpenProjectDependentModalDialogToolbarAction {
	public ReportingAction() {
		super("Reporting", "Configure the reports of the project");
	}

	@Override
	protected Component buildComponent(WsdlProjectPro project) {
		return new ProProjectReportingPanel(project);
	}
}
