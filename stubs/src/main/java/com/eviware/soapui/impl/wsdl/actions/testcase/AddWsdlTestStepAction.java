// Stand-in for the SoapUI host core: the action that adds a step of a type (the factory given as parameter) to a test case.
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class AddWsdlTestStepAction extends AbstractSoapUIAction<WsdlTestCase>
{
	public AddWsdlTestStepAction()
	{
		super( "Add Step", "Adds a step to this TestCase" );
	}

	/**
	 * Asks for the name of the new step, if the factory may add one to the test case (it tells why not); the factory
	 * makes its configuration (or refuses, and gives none).
	 */
	public void perform( WsdlTestCase testCase, Object param )
	{
		WsdlTestStepFactory factory = ( WsdlTestStepFactory )param;
		if( !factory.canAddTestStepToTestCase( testCase ) )
			return;
		String name = UISupport.prompt( "Specify name for new step", getName(),
				ModelItemNamer.getUniqueName( factory.getTestStepName(), testCase ) );
		if( name == null )
			return;
		TestStepConfig config = factory.createNewTestStep( testCase, name );
		if( config != null )
			UISupport.selectAndShow( testCase.addTestStep( config ) );
	}
}
