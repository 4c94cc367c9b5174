// Stand-in for the SoapUI host core: a project runner for trying out the project's scripts outside a real run (never started).
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlProjectRunner;
import com.eviware.soapui.support.types.StringToObjectMap;

public class MockProjectRunner extends WsdlProjectRunner
{
	public MockProjectRunner( WsdlProject project )
	{
		super( project, new StringToObjectMap() );
	}
}
