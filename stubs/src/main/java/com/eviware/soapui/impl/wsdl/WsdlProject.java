// Stand-in for the SoapUI host core: a project held in memory (test suites and properties).
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.model.testsuite.TestRunnable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;

import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.config.WsdlInterfaceConfig;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.config.SoapuiProjectDocumentConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.environmentspec.EnvironmentSpecController;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.AuthRepository.DefaultAuthRepository;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.support.EndpointSupport;
import com.eviware.soapui.impl.wsdl.endpoint.DefaultEndpointStrategy;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.support.wss.DefaultWssContainer;
import com.eviware.soapui.impl.wsdl.tags.Tag;
import com.eviware.soapui.impl.wsdl.testcase.WsdlProjectRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentListener;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.MockServiceLifecycleListener;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.TestSuite;

public class WsdlProject extends AbstractTestPropertyHolderWsdlModelItem<ProjectConfig> implements Project, TestRunnable
{
	protected final static Logger log = Logger.getLogger( WsdlProject.class );

	/**
	 * Whether the project file holds encrypted content, and whether the password given opens it.
	 */
	public enum ProjectEncryptionStatus
	{
		NOT_ENCRYPTED, ENCRYPTED_BAD_OR_NO_PASSWORD, ENCRYPTED_GOOD_PASSWORD
	}

	private WorkspaceImpl workspace;
	protected final List<WsdlTestSuite> testSuites = new ArrayList<WsdlTestSuite>();
	protected final List<RestMockService> restMockServices = new ArrayList<RestMockService>();
	protected final Map<String, Tag> tags = new HashMap<String, Tag>();
	protected SoapuiProjectDocumentConfig projectDocument;
	protected ProjectEncryptionStatus encryptionStatus = ProjectEncryptionStatus.NOT_ENCRYPTED;
	protected long lastModified;
	protected ReadyApiEventBus eventBus = ReadyApiCoreModule.getEventBus();
	protected EnvironmentSpecController environmentSpecController;
	protected EndpointSupport endpointSupport = new EndpointSupport();
	protected DefaultEndpointStrategy endpointStrategy = new DefaultEndpointStrategy();
	protected DefaultWssContainer wssContainer;
	protected AuthRepository oAuth2ProfileContainer;
	protected AuthRepository authRepository;
	private Environment activeEnvironment = DefaultEnvironment.getInstance();
	private final List<LoadTestModelItem> loadUITests = new ArrayList<LoadTestModelItem>();
	private final List<EnvironmentListener> environmentListeners = new ArrayList<EnvironmentListener>();
	private final List<ProjectListener> projectListeners = new ArrayList<ProjectListener>();
	private final List<ProjectRunListener> projectRunListeners = new ArrayList<ProjectRunListener>();
	protected final List<AbstractInterface<?>> interfaces = new ArrayList<AbstractInterface<?>>();
	protected final List<GenericMockService> mockServices = new ArrayList<GenericMockService>();
	private final List<MockServiceLifecycleListener> mockServiceLifecycleListeners = new ArrayList<MockServiceLifecycleListener>();
	protected String path;
	private boolean disabled;
	private boolean open = true;

	public WsdlProject()
	{
		this( ProjectConfig.Factory.newInstance(), null );
		getConfig().setName( "Project" );
	}

	public WsdlProject( ProjectConfig config, WorkspaceImpl workspace )
	{
		super( config, workspace, "/project.png" );
		this.workspace = workspace;
		createEnvironmentSpecController();
		addProjectEntities();
	}

	public WsdlProject( WorkspaceImpl workspace )
	{
		this( ( String )null, workspace );
	}

	public WsdlProject( String path, WorkspaceImpl workspace )
	{
		this( path, workspace, true, null, null );
	}

	/**
	 * Loads the project at the path (a file path or URL) when it exists, else starts an empty one saved there.
	 */
	public WsdlProject( String path, WorkspaceImpl workspace, boolean create, String tempFolderLocation,
			String projectPassword )
	{
		super( ProjectConfig.Factory.newInstance(), workspace, "/project.png" );
		this.workspace = workspace;
		this.path = path;
		createEnvironmentSpecController();

		URL url = toUrl( path );
		if( url != null )
		{
			try
			{
				loadProject( url );
				return;
			}
			catch( SoapUIException e )
			{
				log.error( "Failed to load project [" + path + "]", e );
				disabled = true;
			}
		}

		getConfig().setName( "Project" );
		addProjectEntities();
	}

	public WsdlProject( InputStream inputStream, WorkspaceImpl workspace )
	{
		super( ProjectConfig.Factory.newInstance(), workspace, "/project.png" );
		this.workspace = workspace;
		createEnvironmentSpecController();
		try
		{
			loadProjectFromInputStream( inputStream );
		}
		catch( Exception e )
		{
			log.error( "Failed to load project from stream", e );
			addProjectEntities();
		}
	}

	private static URL toUrl( String path )
	{
		if( path == null )
			return null;
		try
		{
			File file = new File( path );
			if( file.exists() )
				return file.toURI().toURL();
			return path.contains( "://" ) ? new URL( path ) : null;
		}
		catch( IOException e )
		{
			return null;
		}
	}

	protected void createEnvironmentSpecController()
	{
		environmentSpecController = new EnvironmentSpecController()
		{
			public String getActiveEnvironmentName()
			{
				return getActiveEnvironment().getName();
			}
		};
	}

	public void loadProject( URL projectUrl ) throws SoapUIException
	{
		try
		{
			InputStream in = projectUrl.openStream();
			try
			{
				loadProjectFromStreamBase( in );
			}
			finally
			{
				in.close();
			}
			addProjectEntities();
			afterLoad();
		}
		catch( Exception e )
		{
			throw new SoapUIException( "Failed to load project from [" + projectUrl + "]", e );
		}
	}

	public SoapuiProjectDocumentConfig loadProjectFromInputStream( InputStream inputStream ) throws XmlException,
			IOException, GeneralSecurityException
	{
		loadProjectFromStreamBase( inputStream );
		return addProjectEntities();
	}

	protected void loadProjectFromStreamBase( InputStream inputStream ) throws XmlException, IOException
	{
		projectDocument = SoapuiProjectDocumentConfig.Factory.parse( inputStream );
		setConfig( projectDocument.getSoapuiProject() );
	}

	/**
	 * Builds the project's properties, interfaces, test suites and mock services from its config.
	 */
	protected SoapuiProjectDocumentConfig addProjectEntities()
	{
		ProjectConfig config = getConfig();
		if( !config.isSetProperties() )
			config.addNewProperties();
		setPropertiesConfig( config.getProperties() );

		interfaces.clear();
		for( InterfaceConfig interfaceConfig : config.getInterfaceList() )
			interfaces.add( InterfaceFactoryRegistry.build( this, interfaceConfig ) );

		testSuites.clear();
		for( TestSuiteConfig testSuiteConfig : config.getTestSuiteList() )
			testSuites.add( buildTestSuite( testSuiteConfig ) );

		mockServices.clear();
		for( MockServiceConfig mockServiceConfig : config.getMockServiceList() )
			mockServices.add( buildWsdlMockService( mockServiceConfig ) );

		restMockServices.clear();
		for( RESTMockServiceConfig mockServiceConfig : config.getRestMockServiceList() )
			restMockServices.add( buildRestMockService( mockServiceConfig ) );

		if( !config.isSetWssContainer() )
			config.addNewWssContainer();
		wssContainer = new DefaultWssContainer( this, config.getWssContainer() );
		createAuthRelatedStuff( false );
		endpointStrategy.init( this );

		projectDocument = SoapuiProjectDocumentConfig.Factory.newInstance();
		projectDocument.setSoapuiProject( config );
		return projectDocument;
	}

	/**
	 * Creates the project's auth profile containers from its config.
	 */
	protected void createAuthRelatedStuff( boolean reset )
	{
		ProjectConfig config = getConfig();
		if( !config.isSetAuthRepository() )
			config.addNewAuthRepository();
		if( authRepository == null || reset )
			authRepository = new DefaultAuthRepository( config.getAuthRepository() );
		if( oAuth2ProfileContainer == null || reset )
			oAuth2ProfileContainer = authRepository;
	}

	public WsdlTestSuite buildTestSuite( TestSuiteConfig config )
	{
		return new WsdlTestSuite( this, config );
	}

	public WsdlMockService buildWsdlMockService( MockServiceConfig config )
	{
		return new WsdlMockService( this, config );
	}

	public RestMockService buildRestMockService( RESTMockServiceConfig config )
	{
		return new RestMockService( this, config );
	}

	/**
	 * Whether the project file holds encrypted content; the stand-in keeps no encrypted content.
	 */
	protected ProjectEncryptionStatus checkForEncodedData( ProjectConfig config )
	{
		return ProjectEncryptionStatus.NOT_ENCRYPTED;
	}

	/**
	 * Drops the cached interface definitions from the document; the stand-in caches none.
	 */
	protected void removeDefinitionCaches( SoapuiProjectDocumentConfig document )
	{
	}

	public DefaultEndpointStrategy getEndpointStrategy()
	{
		return endpointStrategy;
	}

	public EndpointSupport getEndpointSupport()
	{
		return endpointSupport;
	}

	public AuthRepository getAuthRepository()
	{
		return authRepository;
	}

	public DefaultWssContainer getWssContainer()
	{
		return wssContainer;
	}

	private final List<com.eviware.soapui.model.project.ProjectTagListener> projectTagListeners = new ArrayList<com.eviware.soapui.model.project.ProjectTagListener>();

	/**
	 * The tags that the test cases of the project can carry.
	 */
	public java.util.Set<Tag> getTags()
	{
		return new java.util.LinkedHashSet<Tag>( tags.values() );
	}

	public boolean hasTags()
	{
		return !tags.isEmpty();
	}

	/**
	 * The label of the tag with the id, or null if there is none.
	 */
	public String getTagById( String tagId )
	{
		Tag tag = tags.get( tagId );
		return tag == null ? null : tag.getName();
	}

	/**
	 * The id of the tag with the label, or null if there is none.
	 */
	public String getTagId( String label )
	{
		for( Map.Entry<String, Tag> entry : tags.entrySet() )
		{
			if( entry.getValue().getName().equals( label ) )
				return entry.getKey();
		}
		return null;
	}

	public boolean tagExists( String label )
	{
		return getTagId( label ) != null;
	}

	/**
	 * Adds a tag with the label to the project (and its config) and returns its new id.
	 */
	public String addTag( String label )
	{
		String id = com.eviware.soapui.model.support.ModelSupport.generateModelItemID();
		tags.put( id, new Tag( label ) );
		com.eviware.soapui.config.TagsConfig tagsConfig = getConfig().isSetTags() ? getConfig().getTags() : getConfig()
				.addNewTags();
		com.eviware.soapui.config.TagConfig tagConfig = tagsConfig.addNewTag();
		tagConfig.setId( id );
		tagConfig.setName( label );
		for( com.eviware.soapui.model.project.ProjectTagListener listener : new ArrayList<com.eviware.soapui.model.project.ProjectTagListener>(
				projectTagListeners ) )
			listener.tagAdded( label );
		return id;
	}

	public com.eviware.soapui.model.testsuite.TestSuite.TestSuiteRunType getRunType()
	{
		return getConfig().isSetRunType() ? com.eviware.soapui.model.testsuite.TestSuite.TestSuiteRunType.valueOf( getConfig()
				.getRunType() ) : com.eviware.soapui.model.testsuite.TestSuite.TestSuiteRunType.SEQUENTIAL;
	}

	public void setRunType( com.eviware.soapui.model.testsuite.TestSuite.TestSuiteRunType runType )
	{
		com.eviware.soapui.model.testsuite.TestSuite.TestSuiteRunType old = getRunType();
		getConfig().setRunType( runType.name() );
		notifyPropertyChanged( "runType", old, runType );
	}

	public int getEnabledTestSuiteCount()
	{
		int count = 0;
		for( WsdlTestSuite testSuite : getTestSuiteList() )
		{
			if( !testSuite.isDisabled() )
				count++ ;
		}
		return count;
	}

	public String getBeforeRunScript()
	{
		return getConfig().isSetBeforeRunScript() ? getConfig().getBeforeRunScript().getStringValue() : null;
	}

	public void setBeforeRunScript( String script )
	{
		String old = getBeforeRunScript();
		if( !getConfig().isSetBeforeRunScript() )
			getConfig().addNewBeforeRunScript();
		getConfig().getBeforeRunScript().setStringValue( script );
		notifyPropertyChanged( "beforeRunScript", old, script );
	}

	public String getAfterRunScript()
	{
		return getConfig().isSetAfterRunScript() ? getConfig().getAfterRunScript().getStringValue() : null;
	}

	public void setAfterRunScript( String script )
	{
		String old = getAfterRunScript();
		if( !getConfig().isSetAfterRunScript() )
			getConfig().addNewAfterRunScript();
		getConfig().getAfterRunScript().setStringValue( script );
		notifyPropertyChanged( "afterRunScript", old, script );
	}

	/**
	 * Runs the before-run script with the variables log, context, runner and project; nothing when there is none.
	 */
	public Object runBeforeRunScript( com.eviware.soapui.model.testsuite.ProjectRunContext runContext,
			com.eviware.soapui.model.testsuite.ProjectRunner runner ) throws Exception
	{
		return runScript( getBeforeRunScript(), "project", runContext, runner );
	}

	/**
	 * Runs the after-run script with the variables log, context, runner and project; nothing when there is none.
	 */
	public Object runAfterRunScript( com.eviware.soapui.model.testsuite.ProjectRunContext runContext,
			com.eviware.soapui.model.testsuite.ProjectRunner runner ) throws Exception
	{
		return runScript( getAfterRunScript(), "project", runContext, runner );
	}

	public void addProjectTagListener( com.eviware.soapui.model.project.ProjectTagListener listener )
	{
		projectTagListeners.add( listener );
	}

	public void removeProjectTagListener( com.eviware.soapui.model.project.ProjectTagListener listener )
	{
		projectTagListeners.remove( listener );
	}

	public void setWorkspace( WorkspaceImpl workspace )
	{
		this.workspace = workspace;
	}

	public ModelItem getModelItem()
	{
		return this;
	}

	public void setActiveEnvironment( Environment environment )
	{
		Environment old = activeEnvironment;
		activeEnvironment = environment == null ? DefaultEnvironment.getInstance() : environment;
		for( ProjectListener listener : new ArrayList<ProjectListener>( projectListeners ) )
			listener.environmentSwitched( activeEnvironment );
	}

	/**
	 * Tells the property listeners that an environment property's value changed.
	 */
	public void firePropertyValueChanged( com.eviware.soapui.model.environment.Property property )
	{
		firePropertyValueChanged( property.getName(), null, property.getValue() );
	}

	protected void fireEnvironmentAdded( Environment environment )
	{
		for( ProjectListener listener : new ArrayList<ProjectListener>( projectListeners ) )
			listener.environmentAdded( environment );
	}

	protected void fireEnvironmentRemoved( Environment environment, int index )
	{
		for( ProjectListener listener : new ArrayList<ProjectListener>( projectListeners ) )
			listener.environmentRemoved( environment, index );
	}

	protected void fireEnvironmentRenamed( Environment environment, String oldName, String newName )
	{
		for( ProjectListener listener : new ArrayList<ProjectListener>( projectListeners ) )
			listener.environmentRenamed( environment, oldName, newName );
	}

	public List<LoadTestModelItem> getLoadUITestList()
	{
		return new ArrayList<LoadTestModelItem>( loadUITests );
	}

	public void addNewLoadUITest( LoadTestModelItem loadUITest )
	{
		loadUITests.add( loadUITest );
	}

	public WorkspaceImpl getWorkspace()
	{
		return workspace;
	}

	public String getPath()
	{
		return path;
	}

	/**
	 * Forgets the file the project was loaded from: it is saved to a new file.
	 */
	public void clearPath()
	{
		path = null;
	}

	public void setPath( String path )
	{
		this.path = path;
	}

	/**
	 * Whether the project is disabled: its file could not be loaded.
	 */
	public boolean isDisabled()
	{
		return disabled;
	}

	public ProjectEncryptionStatus getEncryptionStatus()
	{
		return encryptionStatus;
	}

	/**
	 * Whether the project is open: false once closed, until it is loaded again.
	 */
	public boolean isOpen()
	{
		return open;
	}

	/**
	 * Closes the project: its panels close and its items are let go of; it stays in its workspace, closed, until it is
	 * loaded again.
	 */
	public void close()
	{
		closeDesktopPanels();
		for( WsdlTestSuite testSuite : testSuites )
			testSuite.release();
		interfaces.clear();
		testSuites.clear();
		mockServices.clear();
		restMockServices.clear();
		open = false;
	}

	/**
	 * Closes the desktop panels of the project and of its items.
	 */
	private void closeDesktopPanels()
	{
		com.eviware.soapui.ui.desktop.SoapUIDesktop desktop = com.eviware.soapui.SoapUI.getDesktop();
		if( desktop == null )
			return;
		for( com.eviware.soapui.ui.desktop.DesktopPanel panel : desktop.getDesktopPanels() )
			if( panel.getModelItem() != null && ModelSupport.getModelItemProject( panel.getModelItem() ) == this )
				desktop.closeDesktopPanel( panel );
	}

	public WsdlTestSuite addNewTestSuite( String name )
	{
		TestSuiteConfig testSuiteConfig = getConfig().addNewTestSuite();
		testSuiteConfig.setName( name );
		testSuiteConfig.setId( ModelSupport.generateModelItemID() );
		testSuiteConfig.addNewSettings();
		WsdlTestSuite testSuite = buildTestSuite( testSuiteConfig );
		testSuites.add( testSuite );
		for( ProjectListener listener : new ArrayList<ProjectListener>( projectListeners ) )
			listener.testSuiteAdded( testSuite );
		return testSuite;
	}

	public int getIndexOfTestSuite( TestSuite testSuite )
	{
		return testSuites.indexOf( testSuite );
	}

	/**
	 * Adds a copy of the test suite (from this or another project) under the name at the index (at the end if out of
	 * range); with createCopy its items get new ids.
	 */
	public WsdlTestSuite importTestSuite( WsdlTestSuite testSuite, String name, int index, boolean createCopy,
			String description )
	{
		testSuite.beforeSave();
		if( index < 0 || index > testSuites.size() )
			index = testSuites.size();
		TestSuiteConfig testSuiteConfig = getConfig().insertNewTestSuite( index );
		testSuiteConfig.set( testSuite.getConfig() );
		testSuiteConfig.setName( name );
		if( description != null )
			testSuiteConfig.setDescription( description );
		WsdlTestSuite newTestSuite = buildTestSuite( testSuiteConfig );
		if( createCopy )
			ModelSupport.createNewIds( newTestSuite );
		testSuites.add( index, newTestSuite );
		for( ProjectListener listener : new ArrayList<ProjectListener>( projectListeners ) )
			listener.testSuiteAdded( newTestSuite );
		return newTestSuite;
	}

	/**
	 * Adds a copy of the interface of another project: same type, name and definition, the REST resources, and
	 * with importEndpoints its endpoints.
	 */
	public AbstractInterface<?> importInterface( AbstractInterface<?> iface, boolean importEndpoints, boolean createCopy )
	{
		AbstractInterface<?> copy = addNewInterface( iface.getName(), iface.getType() );
		copy.setDefinition( iface.getDefinition() );
		copy.setDescription( iface.getDescription() );
		if( importEndpoints )
			for( String endpoint : iface.getEndpoints() )
				copy.addEndpoint( endpoint );
		if( copy instanceof RestService )
		{
			( ( RestService )copy ).setBasePath( ( ( RestService )iface ).getBasePath() );
			for( RestResource resource : ( ( RestService )iface ).getResourceList() )
				( ( RestService )copy ).cloneResource( resource, resource.getName() );
		}
		return copy;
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

	public List<WsdlTestSuite> getTestSuiteList()
	{
		return new ArrayList<WsdlTestSuite>( testSuites );
	}

	public List<? extends ModelItem> getChildren()
	{
		List<ModelItem> children = new ArrayList<ModelItem>( interfaces );
		children.addAll( testSuites );
		children.addAll( mockServices );
		children.addAll( restMockServices );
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
	/**
	 * Whether the project runs against an environment of its own rather than the default one.
	 */
	public boolean isEnvironmentMode()
	{
		return !( getActiveEnvironment() instanceof DefaultEnvironment );
	}

	public Environment getActiveEnvironment()
	{
		return activeEnvironment;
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

	/**
	 * Lets the test suites (and so their test cases and steps) and the mock services build what they keep in their
	 * config.
	 */
	@Override
	public void afterLoad()
	{
		super.afterLoad();
		for( WsdlTestSuite testSuite : testSuites )
			testSuite.afterLoad();
		for( GenericMockService mockService : mockServices )
			( ( AbstractWsdlModelItem<?> )mockService ).afterLoad();
		for( RestMockService mockService : restMockServices )
			mockService.afterLoad();
	}

	/**
	 * Writes the interfaces (with their operations or resources) into the project's config, where loading finds them, after
	 * the test suites (and so their test cases and steps) and the mock services wrote theirs.
	 */
	@Override
	public void beforeSave()
	{
		super.beforeSave();
		for( WsdlTestSuite testSuite : testSuites )
			testSuite.beforeSave();
		for( GenericMockService mockService : mockServices )
			( ( AbstractWsdlModelItem<?> )mockService ).beforeSave();
		for( RestMockService mockService : restMockServices )
			mockService.beforeSave();
		getConfig().setInterfaceArray( null );
		for( AbstractInterface<?> iface : interfaces )
		{
			InterfaceConfig config = ( InterfaceConfig )getConfig().addNewInterface().changeType(
					RestService.TYPE.equals( iface.getType() ) ? RestServiceConfig.type : WsdlInterfaceConfig.type );
			iface.saveConfig( config );
		}
	}

	public List<Interface> getInterfaceList()
	{
		return new ArrayList<Interface>( interfaces );
	}

	public int getInterfaceCount()
	{
		return interfaces.size();
	}

	/**
	 * The number of interfaces of the type, e.g. "wsdl" or "rest".
	 */
	public int getInterfaceCount( String type )
	{
		return getInterfaces( type ).size();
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
		for( ProjectListener listener : new ArrayList<ProjectListener>( projectListeners ) )
			listener.interfaceAdded( iface );
		return iface;
	}

	public void removeInterface( AbstractInterface<?> iface )
	{
		if( interfaces.remove( iface ) )
		{
			for( ProjectListener listener : new ArrayList<ProjectListener>( projectListeners ) )
				listener.interfaceRemoved( iface );
			iface.release();
		}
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
		for( GenericMockService mockService : restMockServices )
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

	public List<WsdlMockService> getMockServiceList()
	{
		List<WsdlMockService> result = new ArrayList<WsdlMockService>();
		for( GenericMockService mockService : mockServices )
			if( mockService instanceof WsdlMockService )
				result.add( ( WsdlMockService )mockService );
		return result;
	}

	public List<RestMockService> getRestMockServiceList()
	{
		return new ArrayList<RestMockService>( restMockServices );
	}

	public int getRestMockServiceCount()
	{
		return restMockServices.size();
	}

	/**
	 * The scripting language of the project's scripts (Groovy unless set).
	 */
	public String getDefaultScriptLanguage()
	{
		return getConfig().isSetDefaultScriptLanguage() ? getConfig().getDefaultScriptLanguage() : "Groovy";
	}

	/**
	 * The folder holding the HermesJMS configuration (hermes-config.xml) of the project's JMS endpoints.
	 */
	public String getHermesConfig()
	{
		return getConfig().getHermesConfig();
	}

	public void setHermesConfig( String hermesConfig )
	{
		getConfig().setHermesConfig( hermesConfig );
	}

	public String getAfterLoadScript()
	{
		return getConfig().isSetAfterLoadScript() ? getConfig().getAfterLoadScript().getStringValue() : null;
	}

	public void setAfterLoadScript( String script )
	{
		String old = getAfterLoadScript();
		if( !getConfig().isSetAfterLoadScript() )
			getConfig().addNewAfterLoadScript();
		getConfig().getAfterLoadScript().setStringValue( script );
		notifyPropertyChanged( "afterLoadScript", old, script );
	}

	/**
	 * Runs the load script, with the variables log and project; nothing when there is none.
	 */
	public Object runAfterLoadScript() throws Exception
	{
		return runProjectScript( getAfterLoadScript() );
	}

	/**
	 * Runs the save script, with the variables log and project; nothing when there is none.
	 */
	public Object runBeforeSaveScript() throws Exception
	{
		return runProjectScript( getBeforeSaveScript() );
	}

	private Object runProjectScript( String script ) throws Exception
	{
		if( script == null || script.trim().length() == 0 )
			return null;
		com.eviware.soapui.support.scripting.SoapUIScriptEngine engine = com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry
				.create( this );
		try
		{
			engine.setScript( script );
			engine.setVariable( "log", com.eviware.soapui.SoapUI.log );
			engine.setVariable( "project", this );
			return engine.run();
		}
		finally
		{
			engine.release();
		}
	}

	public String getBeforeSaveScript()
	{
		return getConfig().isSetBeforeSaveScript() ? getConfig().getBeforeSaveScript().getStringValue() : null;
	}

	public void setBeforeSaveScript( String script )
	{
		String old = getBeforeSaveScript();
		if( !getConfig().isSetBeforeSaveScript() )
			getConfig().addNewBeforeSaveScript();
		getConfig().getBeforeSaveScript().setStringValue( script );
		notifyPropertyChanged( "beforeSaveScript", old, script );
	}

	/**
	 * The number of mock services of other vendors; the host has none.
	 */
	public int getCustomMockServiceCount()
	{
		return 0;
	}

	public WsdlMockService addNewMockService( String name )
	{
		MockServiceConfig config = getConfig().addNewMockService();
		config.setName( name );
		config.setId( ModelSupport.generateModelItemID() );
		config.addNewSettings();
		WsdlMockService mockService = buildWsdlMockService( config );
		mockServices.add( mockService );
		fireMockServiceAdded( mockService );
		return mockService;
	}

	public RestMockService addNewRestMockService( String name )
	{
		RESTMockServiceConfig config = getConfig().addNewRestMockService();
		config.setName( name );
		RestMockService mockService = buildRestMockService( config );
		restMockServices.add( mockService );
		fireMockServiceAdded( mockService );
		return mockService;
	}

	protected void fireMockServiceAdded( GenericMockService mockService )
	{
		for( MockServiceLifecycleListener listener : new ArrayList<MockServiceLifecycleListener>(
				mockServiceLifecycleListeners ) )
			listener.mockServiceAdded( mockService );
		if( mockService instanceof MockService )
			for( ProjectListener listener : new ArrayList<ProjectListener>( projectListeners ) )
				listener.mockServiceAdded( ( MockService )mockService );
	}

	public void removeMockServiceLifecycleListener( MockServiceLifecycleListener listener )
	{
		mockServiceLifecycleListeners.remove( listener );
	}

	public void removeMockService( GenericMockService mockService )
	{
		int ix = removeMockServiceFromList( mockService );
		if( ix < 0 )
			return;

		for( MockServiceLifecycleListener listener : new ArrayList<MockServiceLifecycleListener>(
				mockServiceLifecycleListeners ) )
			listener.mockServiceRemoved( mockService );
		if( mockService instanceof MockService )
			for( ProjectListener listener : new ArrayList<ProjectListener>( projectListeners ) )
				listener.mockServiceRemoved( ( MockService )mockService );
		removeMockServiceFromConfig( ix, mockService );
		( ( AbstractWsdlModelItem<?> )mockService ).release();
	}

	/**
	 * Removes the mock service from the project's list of its kind and returns where it was (-1 if absent).
	 */
	protected int removeMockServiceFromList( GenericMockService mockService )
	{
		if( mockService instanceof RestMockService )
		{
			int ix = restMockServices.indexOf( mockService );
			if( ix >= 0 )
				restMockServices.remove( ix );
			return ix;
		}

		int ix = getSoapMockServices().indexOf( mockService );
		if( ix >= 0 )
			mockServices.remove( mockService );
		return ix;
	}

	protected void removeMockServiceFromConfig( int index, GenericMockService mockService )
	{
		if( mockService instanceof RestMockService )
			getConfig().removeRestMockService( index );
		else
			getConfig().removeMockService( index );
	}

	public List<SecurityTest> loadSecurityTests( WsdlTestCase testCase )
	{
		List<SecurityTest> result = new ArrayList<SecurityTest>();
		for( SecurityTestConfig config : testCase.getConfig().getSecurityTestList() )
			result.add( testCase.buildSecurityTest( config ) );
		return result;
	}

	public SecurityTestConfig addNewSecurityTest( TestCase testCase )
	{
		return ( ( WsdlTestCase )testCase ).getConfig().addNewSecurityTest();
	}

	public void removeSecurityTest( SecurityTestConfig config )
	{
		for( WsdlTestSuite testSuite : testSuites )
			for( int c = 0; c < testSuite.getTestCaseCount(); c++ )
			{
				List<SecurityTestConfig> configs = testSuite.getTestCaseAt( c ).getConfig().getSecurityTestList();
				int ix = configs.indexOf( config );
				if( ix >= 0 )
				{
					testSuite.getTestCaseAt( c ).getConfig().removeSecurityTest( ix );
					return;
				}
			}
	}

	protected String createProjectFileName()
	{
		return StringUtils.createFileName2( getName(), '-' ) + "-soapui-project.xml";
	}

	/**
	 * Asks for the file to save the project in, starting from its file (or a file named after the project); null if
	 * the user cancels.
	 */
	public File promptForSavePath( File projectFile )
	{
		return com.eviware.soapui.support.UISupport.getFileDialogs().saveAs( this, "Save project " + getName(), ".xml",
				"XML Files (*.xml)", projectFile == null ? new File( createProjectFileName() ) : projectFile );
	}

	/**
	 * Whether the project was loaded from a URL rather than from a file or folder.
	 */
	public boolean isRemote()
	{
		return path != null && ( path.startsWith( "http://" ) || path.startsWith( "https://" ) );
	}

	/**
	 * Loads the project again, from the path (file, folder or URL): its model items are built anew.
	 */
	public void reload() throws SoapUIException
	{
		reload( path );
	}

	public void reload( String path ) throws SoapUIException
	{
		URL url = toUrl( path );
		if( url == null )
			throw new SoapUIException( "No project at [" + path + "]" );
		this.path = path;
		closeDesktopPanels();
		interfaces.clear();
		testSuites.clear();
		mockServices.clear();
		restMockServices.clear();
		loadProject( url );
		open = true;
		eventBus.post( new com.eviware.soapui.model.tree.NavigatorTreeChangeMessage( this,
				com.eviware.soapui.model.tree.NavigatorTreeChangeMessage.ChangeType.TREE_CHANGED ) );
	}

	/**
	 * Saves the project to the path and keeps it there from now on.
	 */
	public SaveStatus saveAs( String fileName ) throws IOException
	{
		setPath( fileName );
		return save();
	}

	public SaveStatus save() throws IOException
	{
		File file = path == null ? promptForSavePath( null ) : new File( path );
		if( file == null )
			return SaveStatus.CANCELLED;

		if( shouldCreateBackup( file ) )
			saveBackup();
		SaveStatus status = saveIn( file );
		path = file.getAbsolutePath();
		return status;
	}

	public SaveStatus saveIn( File projectFile ) throws IOException
	{
		beforeSave();
		SoapuiProjectDocumentConfig document = SoapuiProjectDocumentConfig.Factory.newInstance();
		document.setSoapuiProject( getConfig() );
		document.save( projectFile, new XmlOptions().setSavePrettyPrint() );
		lastModified = projectFile.lastModified();
		return SaveStatus.SUCCESS;
	}

	protected boolean shouldCreateBackup( File file )
	{
		return file.exists();
	}

	protected boolean projectFileModified( File projectFile )
	{
		return projectFile.exists() && lastModified != 0 && lastModified < projectFile.lastModified();
	}

	protected File getBackupFile( File projectFile )
	{
		File backupFolder = new File( projectFile.getAbsoluteFile().getParentFile(), ".backups" );
		backupFolder.mkdirs();
		return new File( backupFolder, projectFile.getName() + ".backup" );
	}

	public SaveStatus saveBackup() throws IOException
	{
		File projectFile = path == null ? new File( createProjectFileName() ) : new File( path );
		String currentPath = path;
		long currentLastModified = lastModified;
		SaveStatus status = saveIn( getBackupFile( projectFile ) );
		path = currentPath;
		lastModified = currentLastModified;
		return status;
	}

	/**
	 * Saves a backup copy of the project before its definition is refactored.
	 */
	public SaveStatus saveBackupOnRefactorDefinition() throws IOException
	{
		return saveBackup();
	}

	/**
	 * Tells the project listeners that the interface was updated from a new definition.
	 */
	public void fireInterfaceUpdated( Interface iface )
	{
		for( ProjectListener listener : new ArrayList<ProjectListener>( projectListeners ) )
			listener.interfaceUpdated( iface );
	}

	/**
	 * How many of the latest runs the project keeps in its history.
	 */
	public int getSavedRecentTestRunsLimit()
	{
		return getConfig().isSetSavedRecentRuns() ? getConfig().getSavedRecentRuns() : 1;
	}

	public void addAsFirstProjectRunListener( ProjectRunListener listener )
	{
		projectRunListeners.add( 0, listener );
	}

	public ProjectRunListener[] getProjectRunListeners()
	{
		return projectRunListeners.toArray( new ProjectRunListener[projectRunListeners.size()] );
	}

	public WsdlProjectRunner run( StringToObjectMap context, boolean async )
	{
		return run( context, async, false );
	}

	public WsdlProjectRunner run( StringToObjectMap context, boolean async, boolean startedByVm )
	{
		WsdlProjectRunner runner = new WsdlProjectRunner( this, context );
		runner.start( async );
		return runner;
	}

	@Override
	public void release()
	{
		for( WsdlTestSuite testSuite : testSuites )
			testSuite.release();
		super.release();
	}
}
