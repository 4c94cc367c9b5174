// Stand-in for the SoapUI host core: the action that adds a new test suite to a project.
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class AddNewTestSuiteAction extends AbstractSoapUIAction<WsdlProject>
{
	public AddNewTestSuiteAction()
	{
		super( "New TestSuite", "Creates a new TestSuite in this project" );
	}

	public void perform( WsdlProject project, Object param )
	{
		String name = ModelItemNamer.promptForUniqueName( "New", "TestSuite", project,
				ModelItemNamer.NamingStrategy.PROVIDE_DEFAULT_NAME );
		if( name != null )
			UISupport.selectAndShow( project.addNewTestSuite( name ) );
	}
}
