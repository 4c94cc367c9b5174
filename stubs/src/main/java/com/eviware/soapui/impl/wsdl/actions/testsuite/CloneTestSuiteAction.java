// Stand-in for the SoapUI host core: the cloning of test suites; here what a clone needs from its project.
package com.eviware.soapui.impl.wsdl.actions.testsuite;

import java.util.HashSet;
import java.util.Set;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.TestCase;

public class CloneTestSuiteAction
{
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
