package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * The panel builder of Pro JDBC Request steps, registered as SoapUIProCore registers it: it builds the Pro desktop
 * panel, with the project's database connections.
 */
public class ProJdbcRequestTestStepPanelBuilder extends EmptyPanelBuilder<ProJdbcRequestTestStep> {
	public DesktopPanel buildDesktopPanel(ProJdbcRequestTestStep modelItem) {
		return new ProJdbcRequestTestStepDesktopPanel(modelItem);
	}

	public boolean hasDesktopPanel() {
		return true;
	}
}
