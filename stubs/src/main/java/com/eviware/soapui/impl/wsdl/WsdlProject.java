// Stand-in for the SoapUI host core: a project held in memory (test suites and properties).
package com.eviware.soapui.impl.wsdl;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;

public class WsdlProject extends AbstractTestPropertyHolderWsdlModelItem<ProjectConfig> implements Project
{
	private final Workspace workspace;
	private final List<WsdlTestSuite> testSuites = new ArrayList<WsdlTestSuite>();
	private final List<ProjectListener> projectListeners = new ArrayList<ProjectListener>();
	private final List<AbstractInterface<?>> interfaces = new ArrayList<AbstractInterface<?>>();
	private final List<GenericMockService> mockServices = new ArrayList<GenericMockService>();
	private String path;

	public WsdlProject()
	{
		this( ProjectConfig.Factory.newInstance(), null );
		getConfig().setName( "Project" );
	}

	public WsdlProject( ProjectConfig config, Workspace workspace )
	{
		super( config, workspace, "/project.png" );
		this.workspace = workspace;

		if( !config.isSetProperties() )
			config.addNewProperties();
		setPropertiesConfig( config.getProperties() );

		for( TestSuiteConfig testSuiteConfig : config.getTestSuiteList() )
			testSuites.add( new WsdlTestSuite( this, testSuiteConfig ) );
	}

	public Workspace getWorkspace()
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
		return new ArrayList<WsdlTestSuite>( testSuites );
	}

	public void addProjectListener( ProjectListener listener )
	{
		projectListeners.add( listener );
	}

	public void removeProjectListener( ProjectListener listener )
	{
		projectListeners.remove( listener );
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

	public GenericMockService getMockServiceByName( String mockServiceName )
	{
		for( GenericMockService mockService : mockServices )
			if( mockService.getName().equals( mockServiceName ) )
				return mockService;
		return null;
	}
}
