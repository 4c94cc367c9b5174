package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

/**
 * Factory of JDBC Request steps that take their connection from the project's (or environment's) database
 * connections; it takes the place of the host's JDBC Request factory.
 */
public class ProJdbcRequestTestStepFactory extends WsdlTestStepFactory
{
	public static final String JDBC_TYPE = "jdbc";

	public ProJdbcRequestTestStepFactory()
	{
		super( JDBC_TYPE, "JDBC Request", "Runs an SQL query against a database", "/jdbc_request.png" );
	}

	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new ProJdbcRequestTestStep( testCase, config, forLoadTest );
	}

	@Override
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( JDBC_TYPE );
		config.setName( name );
		return config;
	}

	public boolean canCreate()
	{
		return true;
	}
}
