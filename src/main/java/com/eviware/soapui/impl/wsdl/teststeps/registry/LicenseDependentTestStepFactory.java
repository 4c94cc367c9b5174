package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

/**
 * A factory of test steps that may only be added to a test case when a valid licence is present.
 */
public abstract class LicenseDependentTestStepFactory extends WsdlTestStepFactory
{
	public LicenseDependentTestStepFactory( String typeName, String name, String description, String pathToIcon )
	{
		super( typeName, name, description, pathToIcon );
	}

	@Override
	public boolean canAddTestStepToTestCase( WsdlTestCase testCase )
	{
		return checkLicense();
	}

	/**
	 * Whether a valid licence is present; without one the user is told that the step type needs it.
	 */
	protected boolean checkLicense()
	{
		if( LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
			return true;
		UISupport.showErrorMessage( "The " + getTestStepName() + " step needs a valid Ready! API licence" );
		return false;
	}
}
