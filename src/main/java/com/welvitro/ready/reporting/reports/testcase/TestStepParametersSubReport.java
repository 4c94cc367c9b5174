package com.welvitro.ready.reporting.reports.testcase;

import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * TestCase SubReport with the parameters (properties) of each test step as they were after the step ran in the last
 * run of the TestCase.
 */
public class TestStepParametersSubReport extends AbstractExportableJasperSubReport<TestCase> implements TestRunListener
{
	public static final String ID = "TestStepParameters";

	private final List<TestStepParametersWrapper> parameters = new ArrayList<TestStepParametersWrapper>();

	public TestStepParametersSubReport( TestCase testCase )
	{
		super( testCase, ID, false );
		testCase.addTestRunListener( this );
	}

	@Override
	public JRDataSource buildDataSource( TestCase testCase )
	{
		return new ExportableJRBeanCollectionDataSource<TestStepParametersWrapper>( parameters,
				TestStepParametersWrapper.class, "testStepParameters", "parameter" );
	}

	public void beforeRun( TestCaseRunner runner, TestCaseRunContext runContext )
	{
		parameters.clear();
	}

	public void afterRun( TestCaseRunner runner, TestCaseRunContext runContext )
	{
	}

	public void beforeStep( TestCaseRunner runner, TestCaseRunContext runContext )
	{
	}

	public void beforeStep( TestCaseRunner runner, TestCaseRunContext runContext, TestStep testStep )
	{
	}

	public void afterStep( TestCaseRunner runner, TestCaseRunContext runContext, TestStepResult result )
	{
		TestStep testStep = result.getTestStep();
		for( String name : testStep.getPropertyNames() )
			parameters.add( new TestStepParametersWrapper( testStep.getName(), name, testStep.getPropertyValue( name ) ) );
	}

	@Override
	public void release()
	{
		parameters.clear();
		getModelItem().removeTestRunListener( this );
		super.release();
	}
}
