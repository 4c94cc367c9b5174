// Stand-in for the SoapUI host's HermesJMS integration: HermesJMS is a program of its own that this build does not hold, so it can't be started.
package com.eviware.soapui.impl.wsdl.actions.iface.tools.hermes;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class StartHermesJMSButtonAction extends AbstractSoapUIAction<ModelItem>
{
	public StartHermesJMSButtonAction()
	{
		super( "Start HermesJMS", "Starts the HermesJMS tool" );
	}

	public void perform( ModelItem target, Object param )
	{
		UISupport.showErrorMessage( "HermesJMS is not installed" );
	}
}
