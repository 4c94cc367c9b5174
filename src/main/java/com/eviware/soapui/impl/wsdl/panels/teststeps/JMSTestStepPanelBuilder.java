/*
 * Builds the UI for JMS test steps. The desktop panel is always built. The overview panel is
 * borrowed from the WSDL or REST request-step builder, depending on which request step the JMS
 * step wraps.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.JMSTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import javax.swing.JPanel;

public class JMSTestStepPanelBuilder extends EmptyPanelBuilder<JMSTestStep> {

	@Override
	public DesktopPanel buildDesktopPanel(JMSTestStep modelItem) {
		return new JMSTestStepDesktopPanel(modelItem);
	}

	@Override
	public boolean hasDesktopPanel() {
		return true;
	}

	@Override
	public JPanel buildOverviewPanel(JMSTestStep modelItem) {
		// The overview is picked by the runtime type of the wrapped step. Any type other than the
		// two handled here returns null, while hasOverviewPanel still reports true.
		WsdlTestStep requestStep = modelItem.getRequestStep();
		if (requestStep instanceof WsdlTestRequestStep) {
			return new ProWsdlTestRequestStepPanelBuilder(null).buildOverviewPanel((WsdlTestRequestStep) requestStep);
		} else if (requestStep instanceof RestTestRequestStep) {
			return new ProRestTestRequestStepPanelBuilder(null).buildOverviewPanel((RestTestRequestStep) requestStep);
		} else {
			return null;
		}
	}

	@Override
	public boolean hasOverviewPanel() {
		return true;
	}

}
