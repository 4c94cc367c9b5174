// Stand-in for the SoapUI host core: opens a closed project by loading it again from its path.
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class OpenProjectAction extends AbstractSoapUIAction<WsdlProject>
{
	public static final String SOAPUI_ACTION_ID = "OpenProjectAction";

	public OpenProjectAction()
	{
		super( "Open Project", "Opens this project" );
	}

	public void perform( WsdlProject project, Object param )
	{
		try
		{
			project.reload();
			UISupport.showDesktopPanel( project );
		}
		catch( SoapUIException e )
		{
			UISupport.showErrorMessage( e );
		}
	}
}
