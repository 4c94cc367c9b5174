/*
 * Plugin panel builder that supplies the desktop panel for a project item, using the injected view
 * factory to choose between a full project panel and a closed-project tab panel.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.AbstractProjectPanelBuilder;
import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import javax.inject.Inject;

@PluginPanelBuilder(targetModelItem = WsdlProjectPro.class, moduleSpecific = true)
public class ApisProjectOverviewPanelBuilder extends AbstractProjectPanelBuilder {

	private SoapUIProViewFactory viewFactory;

	@Inject
	public ApisProjectOverviewPanelBuilder(SoapUIProViewFactory viewFactory) {
		this.viewFactory = viewFactory;
	}

	@Override
	public DesktopPanel buildDesktopPanel(WsdlProjectPro projectItem) {
		// The open state is read on every call, so a project that is reopened gets the full panel
		// the next time it is built.
		return projectItem.isOpen() ? viewFactory.createProjectPanel(projectItem) : viewFactory.createClosedProjectTabPanel(projectItem);
	}

	@Override
	public boolean hasDesktopPanel() {
		return true;
	}
}
