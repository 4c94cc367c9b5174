// Stand-in for the SoapUI host core: a project held in memory (test suites and properties).
package com.eviware.soapui.impl.wsdl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.SoapuiProjectDocumentConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentListener;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.MockServiceLifecycleListener;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.TestSuite;

public class WsdlProject extends AbstractTestPropertyHolderWsdlModelItem<ProjectConfig> implements Project
{
	private final WorkspaceImpl workspace;
	private final List<WsdlTestSuite> testSuites = new ArrayList<WsdlTestSuite>();
	private final List<EnvironmentListener> environmentListeners = new ArrayList<EnvironmentListener>();
	private final List<ProjectListener> projectListeners = new ArrayList<ProjectListener>();
	private final List<ProjectRunListener> projectRunListeners = new ArrayList<ProjectRunListener>();
	private final List<AbstractInterface<?>> interfaces = new ArrayList<AbstractInterface<?>>();
	private final List<GenericMockService> mockServices = new ArrayList<GenericMockService>();
	private final List<MockServiceLifecycleListener> mockServiceLifecycleListeners = new ArrayList<MockServiceLifecycleListener>();
	private String path;

	public WsdlProject()
	{
		this( ProjectConfig.Factory.newInstance(), null );
		getConfig().setName( "Project" );
	}

	public WsdlProject( ProjectConfig config, WorkspaceImpl workspace )
	{
		super( config, workspace, "/project.png" );
		this.workspace = workspace;

		if( !config.isSetProperties() )
			config.addNewProperties();
		setPropertiesConfig( config.getProperties() );

		for( TestSuiteConfig testSuiteConfig : config.getTestSuiteList() )
			testSuites.add( new WsdlTestSuite( this, testSuiteConfig ) );
	}

	public WorkspaceImpl getWorkspace()
	{
		return workspace;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath( String path )
	{
		this.path = path;
	}

	public boolean isOpen()
	{
		return true;
	}

	public WsdlTestSuite addNewTestSuite( String name )
	{
		TestSuiteConfig testSuiteConfig = getConfig().addNewTestSuite();
		testSuiteConfig.setName( name );
		WsdlTestSuite testSuite = new WsdlTestSuite( this, testSuiteConfig );
		testSuites.add( testSuite );
		for( ProjectListener listener : new ArrayList<ProjectListener>( projectListeners ) )
			listener.testSuiteAdded( testSuite );
		return testSuite;
	}

	public void removeTestSuite( WsdlTestSuite testSuite )
	{
		int ix = testSuites.indexOf( testSuite );
		if( ix < 0 )
			return;

		testSuites.remove( ix );
		getConfig().removeTestSuite( ix );
		for( ProjectListener listener : new ArrayList<ProjectListener>( projectListeners ) )
			listener.testSuiteRemoved( testSuite );
		testSuite.release();
	}

	public int getTestSuiteCount()
	{
		return testSuites.size();
	}

	public WsdlTestSuite getTestSuiteAt( int index )
	{
		return testSuites.get( index );
	}

	public WsdlTestSuite getTestSuiteByName( String testSuiteName )
	{
		for( WsdlTestSuite testSuite : testSuites )
			if( testSuite.getName().equals( testSuiteName ) )
				return testSuite;
		return null;
	}

	public List<TestSuite> getTestSuiteList()
	{
		return new ArrayList<TestSuite>( testSuites );
	}

	public List<? extends ModelItem> getChildren()
	{
		List<ModelItem> children = new ArrayList<ModelItem>( interfaces );
		children.addAll( testSuites );
		return children;
	}

	public void addProjectListener( ProjectListener listener )
	{
		projectListeners.add( listener );
	}

	/**
	 * The stand-in project has no environments, so its listeners are never told of a change.
	 */
	public void addEnvironmentListener( EnvironmentListener listener )
	{
		environmentListeners.add( listener );
	}

	public void removeProjectListener( ProjectListener listener )
	{
		projectListeners.remove( listener );
	}

	public void addProjectRunListener( ProjectRunListener listener )
	{
		projectRunListeners.add( listener );
	}

	public void removeProjectRunListener( ProjectRunListener listener )
	{
		projectRunListeners.remove( listener );
	}

	/**
	 * The environment the project runs against; there are no others here than the default one.
	 */
	public Environment getActiveEnvironment()
	{
		return DefaultEnvironment.getInstance();
	}

	/**
	 * The interfaces of the project of the given type, e.g. "rest".
	 */
	public List<AbstractInterface<?>> getInterfaces( String type )
	{
		List<AbstractInterface<?>> result = new ArrayList<AbstractInterface<?>>();
		for( AbstractInterface<?> iface : interfaces )
			if( iface.getType().equals( type ) )
				result.add( iface );
		return result;
	}

	public List<Interface> getInterfaceList()
	{
		return new ArrayList<Interface>( interfaces );
	}

	public int getInterfaceCount()
	{
		return interfaces.size();
	}

	public AbstractInterface<?> getInterfaceAt( int index )
	{
		return interfaces.get( index );
	}

	public AbstractInterface<?> getInterfaceByName( String interfaceName )
	{
		for( AbstractInterface<?> iface : interfaces )
			if( iface.getName().equals( interfaceName ) )
				return iface;
		return null;
	}

	/**
	 * Adds an empty interface of the type: "rest" for a REST service, "wsdl" for a WSDL interface.
	 */
	public AbstractInterface<?> addNewInterface( String name, String type )
	{
		AbstractInterface<?> iface;
		if( RestService.TYPE.equals( type ) )
			iface = new RestService( this, name );
		else if( WsdlInterface.TYPE.equals( type ) )
			iface = new WsdlInterface( this, name );
		else
			throw new IllegalArgumentException( "Unknown interface type: " + type );
		interfaces.add( iface );
		return iface;
	}

	public void removeInterface( AbstractInterface<?> iface )
	{
		if( interfaces.remove( iface ) )
			iface.release();
	}

	/**
	 * A project document holding a copy of the project's configuration.
	 */
	public SoapuiProjectDocumentConfig getProjectDocument()
	{
		SoapuiProjectDocumentConfig document = SoapuiProjectDocumentConfig.Factory.newInstance();
		document.setSoapuiProject( getConfig() );
		return document;
	}

	public int getMockServiceCount()
	{
		return getSoapMockServices().size();
	}

	public MockService getMockServiceAt( int index )
	{
		return getSoapMockServices().get( index );
	}

	private List<MockService> getSoapMockServices()
	{
		List<MockService> result = new ArrayList<MockService>();
		for( GenericMockService mockService : mockServices )
			if( mockService instanceof MockService )
				result.add( ( MockService )mockService );
		return result;
	}

	/**
	 * All mock services, SOAP and REST, by name.
	 */
	public Map<String, GenericMockService> getAllMockServices()
	{
		Map<String, GenericMockService> result = new LinkedHashMap<String, GenericMockService>();
		for( GenericMockService mockService : mockServices )
			result.put( mockService.getName(), mockService );
		return result;
	}

	public void addMockServiceLifecycleListener( MockServiceLifecycleListener listener )
	{
		mockServiceLifecycleListeners.add( listener );
	}

	public GenericMockService getMockServiceByName( String mockServiceName )
	{
		for( GenericMockService mockService : mockServices )
			if( mockService.getName().equals( mockServiceName ) )
				return mockService;
		return null;
	}
}
