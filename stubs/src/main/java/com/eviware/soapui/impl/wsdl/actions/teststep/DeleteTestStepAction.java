// Stand-in for the SoapUI host core: the action that deletes a step from its test case.
package com.eviware.soapui.impl.wsdl.actions.teststep;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class DeleteTestStepAction extends AbstractSoapUIAction<WsdlTestStep>
{
	public DeleteTestStepAction()
	{
		super( "Delete", "Deletes this TestStep" );
	}

	public void perform( WsdlTestStep testStep, Object param )
	{
		if( UISupport.confirm( "Delete TestStep [" + testStep.getName() + "] from TestCase?", getName() ) )
			testStep.getTestCase().removeTestStep( testStep );
	}
}
