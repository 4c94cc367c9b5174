package com.eviware.soapui.impl.rpc.panels;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.rpc.XmlRpcTestStepRequest;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Builds the desktop panel of the XML-RPC Request test step
 */
public class XmlRpcTestStepPanelBuilder extends EmptyPanelBuilder<XmlRpcTestStepRequest>
{
	@Override
	public DesktopPanel buildDesktopPanel( XmlRpcTestStepRequest modelItem )
	{
		return new XmlRpcTestStepDesktopPanel( modelItem );
	}

	@Override
	public boolean hasDesktopPanel()
	{
		return true;
	}
}
