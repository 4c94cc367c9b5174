// Stand-in for the SoapUI host core: the action that clones a test suite within its project.
package com.eviware.soapui.impl.wsdl.actions.testsuite;

import java.util.HashSet;
import java.util.Set;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class CloneTestSuiteAction extends AbstractSoapUIAction<WsdlTestSuite>
{
	public CloneTestSuiteAction()
	{
		super( "Clone TestSuite", "Clones this TestSuite" );
	}

	/**
	 * Asks for the name of the copy, which is added after the suites of the project.
	 */
	public void perform( WsdlTestSuite testSuite, Object param )
	{
		String name = UISupport.prompt( "Specify name of cloned TestSuite", getName(), "Copy of " + testSuite.getName() );
		if( name != null && name.trim().length() > 0 )
			UISupport.selectAndShow( testSuite.getProject().importTestSuite( testSuite, name.trim(), -1, true,
					testSuite.getDescription() ) );
	}

	/**
	 * The interfaces that the steps of the test suite need and that the target project has none like (by technical id).
	 */
	public static Set<Interface> getRequiredInterfaces( WsdlTestSuite testSuite, WsdlProject targetProject )
	{
		Set<Interface> result = new HashSet<Interface>();
		for( TestCase testCase : testSuite.getTestCaseList() )
			for( int c = 0; c < testCase.getTestStepCount(); c++ )
				result.addAll( ( ( WsdlTestCase )testCase ).getTestStepAt( c ).getRequiredInterfaces() );

		Set<String> present = new HashSet<String>();
		for( Interface iface : targetProject.getInterfaceList() )
			present.add( iface.getTechnicalId() );
		Set<Interface> missing = new HashSet<Interface>();
		for( Interface iface : result )
			if( !present.contains( iface.getTechnicalId() ) )
				missing.add( iface );
		return missing;
	}
}
