/*
 * Panel builder that accepts only WsdlMockResponsePro model items yet builds a plain
 * WsdlMockResponseDesktopPanel for them, so the type parameter narrows the input rather than the
 * panel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.mockoperation.WsdlMockResponseDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.mockoperation.WsdlMockResponsePanelBuilder;
import com.eviware.soapui.ready.virt.wsdl.WsdlMockResponsePro;

public class ProWsdlMockResponsePanelBuilder extends WsdlMockResponsePanelBuilder<WsdlMockResponsePro> {
	@Override
	public WsdlMockResponseDesktopPanel buildDesktopPanel(WsdlMockResponsePro modelItem) {
		return new WsdlMockResponseDesktopPanel(modelItem);
	}

}
