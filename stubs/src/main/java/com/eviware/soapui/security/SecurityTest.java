// Stand-in for the SoapUI host core: a security test of a test case, and the listeners of its runs.
package com.eviware.soapui.security;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.security.support.SecurityTestRunListener;

public class SecurityTest extends AbstractWsdlModelItem<SecurityTestConfig>
{
	private final List<SecurityTestRunListener> securityTestRunListeners = new ArrayList<SecurityTestRunListener>();

	public SecurityTest( WsdlTestCase testCase, SecurityTestConfig config )
	{
		super( config, testCase, "/securityTest.png" );
	}

	public void addSecurityTestRunListener( SecurityTestRunListener listener )
	{
		securityTestRunListeners.add( listener );
	}

	public void removeSecurityTestRunListener( SecurityTestRunListener listener )
	{
		securityTestRunListeners.remove( listener );
	}
}
