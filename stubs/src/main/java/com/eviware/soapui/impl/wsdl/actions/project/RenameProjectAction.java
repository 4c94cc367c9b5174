// Stand-in for the SoapUI host core: the action that renames a project.
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class RenameProjectAction extends AbstractSoapUIAction<WsdlProject>
{
	public RenameProjectAction()
	{
		super( "Rename", "Renames this project" );
	}

	public void perform( WsdlProject project, Object param )
	{
		String name = UISupport.prompt( "Specify name of project", getName(), project.getName() );
		if( name != null && name.trim().length() > 0 )
			project.setName( name.trim() );
	}
}
