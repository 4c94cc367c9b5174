// Stand-in for the SoapUI host core: builds the desktop panel of the Groovy Script step.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class GroovyScriptStepPanelBuilder extends EmptyPanelBuilder<WsdlGroovyScriptTestStep>
{
	public DesktopPanel buildDesktopPanel( WsdlGroovyScriptTestStep modelItem )
	{
		return new GroovyScriptStepDesktopPanel( modelItem );
	}

	public boolean hasDesktopPanel()
	{
		return true;
	}
}
