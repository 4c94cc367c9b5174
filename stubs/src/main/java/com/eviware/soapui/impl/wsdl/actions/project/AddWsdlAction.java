// Stand-in for the SoapUI host core: the action that adds the interfaces of a WSDL to a project.
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.WsdlInterfaceFactory;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class AddWsdlAction extends AbstractSoapUIAction<WsdlProject>
{
	public AddWsdlAction()
	{
		super( "Add WSDL", "Adds the interfaces of a WSDL to this project" );
	}

	public void perform( WsdlProject project, Object param )
	{
		String url = param != null ? param.toString() : UISupport.prompt( "Enter the location of the WSDL", getName(), "" );
		if( url == null )
			return;
		try
		{
			WsdlInterfaceFactory.importWsdl( project, url, false );
		}
		catch( Exception e )
		{
			UISupport.showErrorMessage( e );
		}
	}
}
