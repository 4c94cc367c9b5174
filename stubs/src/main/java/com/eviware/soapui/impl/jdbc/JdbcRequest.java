// Stand-in for the SoapUI host core: the request of a JDBC Request step, whose response is the result of its query.
package com.eviware.soapui.impl.jdbc;

import com.eviware.soapui.impl.wsdl.teststeps.AbstractTestStepRequest;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;

public class JdbcRequest extends AbstractTestStepRequest<JdbcRequestTestStep>
{
	public JdbcRequest( JdbcRequestTestStep testStep )
	{
		super( testStep );
	}
}
