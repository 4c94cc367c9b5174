// Stand-in for the SoapUI host core: the JDBC Request step, which runs an SQL query and keeps its result as the response.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.jdbc.JdbcRequest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class JdbcRequestTestStep extends WsdlTestStep
{
	private final JdbcRequest jdbcRequest = new JdbcRequest( this );

	public JdbcRequestTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );
	}

	public JdbcRequest getJdbcRequest()
	{
		return jdbcRequest;
	}

	/**
	 * Fails: the stand-in host has no JDBC engine to run the query.
	 */
	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.setStatus( TestStepResult.TestStepStatus.FAILED );
		result.addMessage( "No JDBC engine to run the query of [" + getName() + "]" );
		return result;
	}
}
