// Stand-in for the SoapUI host core: a listener of project changes.
package com.eviware.soapui.model.project;

import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.TestSuite;

public interface ProjectListener
{
	public void testSuiteAdded( TestSuite testSuite );

	public void testSuiteRemoved( TestSuite testSuite );

	public void testSuiteMoved( TestSuite testSuite, int index, int offset );

	public void interfaceAdded( Interface iface );

	public void interfaceRemoved( Interface iface );

	public void interfaceUpdated( Interface iface );

	public void environmentAdded( Environment environment );

	public void environmentRemoved( Environment environment, int index );

	public void environmentRenamed( Environment environment, String oldName, String newName );

	public void environmentSwitched( Environment environment );
}
