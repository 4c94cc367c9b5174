/*
 * Builds the desktop panel for the extended REST mock response type by reusing the standard REST
 * mock response panel unchanged.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.rest.panels.mock.RestMockResponseDesktopPanel;
import com.eviware.soapui.impl.rest.panels.mock.RestMockResponsePanelBuilder;
import com.eviware.soapui.ready.virt.rest.RestMockResponsePro;

public class ProRestMockResponsePanelBuilder extends RestMockResponsePanelBuilder<RestMockResponsePro> {

   @Override
    public RestMockResponseDesktopPanel buildDesktopPanel(RestMockResponsePro restMockAction) {
		return new RestMockResponseDesktopPanel(restMockAction);
	}
}
