// Stand-in for the SoapUI host core: the Conditional Goto step, which jumps to the target of the first condition that holds on the previous response.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.config.GotoConditionConfig;
import com.eviware.soapui.config.GotoStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class WsdlGotoTestStep extends WsdlTestStep
{
	private final GotoStepConfig gotoConfig;
	private final List<GotoCondition> conditions = new ArrayList<GotoCondition>();

	public WsdlGotoTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );
		gotoConfig = ( GotoStepConfig )( config.getConfig() == null ? config.addNewConfig() : config.getConfig() )
				.changeType( GotoStepConfig.type );
		for( GotoConditionConfig conditionConfig : gotoConfig.getConditionList() )
			conditions.add( new GotoCondition( conditionConfig ) );
	}

	public GotoCondition addCondition( String name )
	{
		GotoConditionConfig conditionConfig = gotoConfig.addNewCondition();
		conditionConfig.setName( name );
		GotoCondition condition = new GotoCondition( conditionConfig );
		conditions.add( condition );
		return condition;
	}

	public int getConditionCount()
	{
		return conditions.size();
	}

	public GotoCondition getConditionAt( int index )
	{
		return conditions.get( index );
	}

	/**
	 * Evaluates the conditions on the previous sampler's response and jumps to the target of the first that holds.
	 */
	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.setStatus( TestStepResult.TestStepStatus.OK );
		SamplerTestStep sampler = getTestCase().findPreviousStepOfType( this, SamplerTestStep.class );
		Response response = sampler == null ? null : sampler.getTestRequest().getResponse();
		if( response == null )
			return result;

		for( GotoCondition condition : conditions )
		{
			try
			{
				if( condition.evaluate( response.getContentAsXml() ) )
				{
					result.addMessage( "Matched condition [" + condition.getName() + "]" );
					testRunner.gotoStepByName( condition.getTargetStep() );
					break;
				}
			}
			catch( Exception e )
			{
				result.setError( e );
				result.setStatus( TestStepResult.TestStepStatus.FAILED );
				break;
			}
		}
		return result;
	}
}
