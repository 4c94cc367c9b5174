// Stand-in for the SoapUI host core: the action group of a test case's menu.
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

public class WsdlTestCaseSoapUIActionGroup extends DefaultSoapUIActionGroup<WsdlTestCase>
{
	public static final String ADD_STEP_ACTION_ID = "AddWsdlTestStepAction";

	public WsdlTestCaseSoapUIActionGroup( String id, String name )
	{
		super( id, name );
	}

	/**
	 * The group's entries, then for a test case an Add Step entry for each step type whose factory can create steps.
	 */
	@Override
	public SoapUIActionMappingList<WsdlTestCase> getActionMappings( WsdlTestCase testCase )
	{
		SoapUIActionMappingList<WsdlTestCase> mappings = super.getActionMappings( testCase );
		SoapUIAction<?> addStepAction = SoapUI.getActionRegistry().getAction( ADD_STEP_ACTION_ID );
		if( testCase == null || addStepAction == null )
			return mappings;
		for( WsdlTestStepFactory factory : WsdlTestStepRegistry.getInstance().getFactories() )
		{
			if( !factory.canCreate() )
				continue;
			SoapUIActionMapping<WsdlTestCase> mapping = new SoapUIActionMapping<WsdlTestCase>( ADD_STEP_ACTION_ID,
					addStepAction );
			mapping.setName( factory.getTestStepName() );
			mapping.setParam( factory );
			mappings.add( mapping );
		}
		return mappings;
	}
}
