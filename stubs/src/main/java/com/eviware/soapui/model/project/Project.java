// Stand-in for the SoapUI host core: a project: test suites and properties.
package com.eviware.soapui.model.project;

import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.wsdl.endpoint.DefaultEndpointStrategy;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.load.LoadTestModelItem;

import java.util.List;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;

public interface Project extends ModelItem, TestPropertyHolder, TestModelItem
{
	public Workspace getWorkspace();

	public int getTestSuiteCount();

	public TestSuite getTestSuiteAt( int index );

	public TestSuite getTestSuiteByName( String testSuiteName );

	public List<? extends TestSuite> getTestSuiteList();

	public void addProjectListener( ProjectListener listener );

	public void removeProjectListener( ProjectListener listener );

	public String getPath();

	public boolean isOpen();

	/**
	 * Whether the project is disabled: its file could not be loaded.
	 */
	public boolean isDisabled();

	public GenericMockService getMockServiceByName( String mockServiceName );

	/**
	 * The number of SOAP mock services; REST ones are not counted.
	 */
	public int getMockServiceCount();

	public MockService getMockServiceAt( int index );

	public List<? extends MockService> getMockServiceList();

	public List<? extends MockService> getRestMockServiceList();

	public void addMockServiceLifecycleListener( MockServiceLifecycleListener listener );

	public void removeMockServiceLifecycleListener( MockServiceLifecycleListener listener );

	public Interface getInterfaceByName( String interfaceName );

	public int getInterfaceCount();

	public Interface getInterfaceAt( int index );

	public List<? extends Interface> getInterfaceList();

	public List<LoadTestModelItem> getLoadUITestList();

	public AuthRepository getAuthRepository();

	public DefaultEndpointStrategy getEndpointStrategy();
}
