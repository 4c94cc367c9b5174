/*
 * Measures how much of a project's API contract its tests and mock services exercise, and shows
 * the result as a two-column tree table. Construction builds one coverage object per WSDL
 * interface and REST service, then registers this object as a listener on the project, interfaces,
 * operations, test suites, test cases, test steps and settings. Test step results and mock results
 * are fed into the matching operation coverage, and each update clears a per-node coverage cache
 * so the tree recomputes values. The upToDate and initialized flags drive rebuilds: init or the
 * first accumulated message rebuilds stale interface coverages and reapplies the config, and
 * release detaches every listener.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.coverage.tree.AbstractCoverageTreeNode;
import com.eviware.soapui.impl.coverage.tree.AssertionNode;
import com.eviware.soapui.impl.coverage.tree.MessageExchangeMessage;
import com.eviware.soapui.impl.coverage.tree.MessageExchangeNode;
import com.eviware.soapui.impl.coverage.tree.MessageExchangeNodeInterface;
import com.eviware.soapui.impl.coverage.tree.ProjectCoverageTreeTableModel;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.panels.mockoperation.WsdlMockResultMessageExchange;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.mock.GenericMockDispatcher;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.mock.MockServiceListener;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.settings.SettingsListener;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.MessageExchangeTestStepResult;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.reporting.reports.coverage.ProjectCoverageRegistry;
import com.eviware.soapui.security.SecurityTest;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * Acts as the tree root and as the single listener for every model event that can change either
 * the coverage data or the tree's shape.
 */
public class ProjectCoverage extends AbstractCoverage<WsdlProject> implements InterfaceListener, MockServiceListener,
		ProjectListener, SettingsListener, TestSuiteListener, PropertyChangeListener {

	private final static Logger logger = Logger.getLogger(ProjectCoverage.class);

	public static final int NAME_COL = 0;
	public static final int COVERAGE_COL = 1;
	private static final String[] columnNames = new String[] { "Element", "Contract Coverage" };

	private CoverageConfig config;
	/**
	 * upToDate false means interfaceCoverages must be rebuilt on the next refresh; initialized
	 * false means the config must be reapplied to each operation; initializing blocks re-entry
	 * while initStats runs.
	 */
	private volatile boolean initialized = false, initializing = false, upToDate = false;

	/**
	 * Keyed by the project's WSDL interfaces and REST services, with insertion order kept so
	 * iteration follows the order in which the coverages were added.
	 */
	private LinkedHashMap<Interface, InterfaceCoverage<?>> interfaceCoverages = new LinkedHashMap<Interface, InterfaceCoverage<?>>();

	private boolean includeTestSuites = false;
	/**
	 * Starts at zero, so until setMaxResults raises it, the trim in accumulateMockResult drops
	 * each mock result right after it is added.
	 */
	private long maxResults;
	/**
	 * Only filled through addMockService; mock service add and remove events from the project do
	 * not touch it.
	 */
	private ArrayList<WsdlMockService> mockServices = new ArrayList<WsdlMockService>();

	/**
	 * Pairs a mock result with one exchange wrapper built once, so the same exchange object
	 * identity is used for coverage, for the insert event and later for the remove event.
	 */
	@SuppressWarnings("rawtypes")
	private static class MockResultAndMessage {
		MockResult mockResult;
		MessageExchange messageExchange;

		public MockResultAndMessage( MockResult<MockRequest, MockResponse> mockResult )
		{
			this.mockResult = mockResult;
			messageExchange = new WsdlMockResultMessageExchange( mockResult, (MockResponse)mockResult
					.getMockResponse() );
		}
	}

	/**
	 * Oldest first; trimMockResults removes from the head, and getMockResultNodes derives each
	 * mock operation's tree children from this order.
	 */
	private LinkedList<MockResultAndMessage> mockResults = new LinkedList<MockResultAndMessage>();

	/**
	 * Holds one growing list per test step until clear() empties it; list positions are the child
	 * indexes the tree model reports for that step.
	 */
	private HashMap<OperationTestStep, List<MessageExchangeNodeInterface>> stepExchangeNodes = new HashMap<OperationTestStep, List<MessageExchangeNodeInterface>>();

	/**
	 * Maps tree nodes, model items or message exchanges to computed coverage; it is cleared on
	 * every notifyCoverageUpdated so values are never older than the last accumulated message.
	 */
	private HashMap<Object, CoverageImpl> coverageCache = new HashMap<Object, CoverageImpl>();
	private Set<ProjectCoverageListener> listeners = new HashSet<ProjectCoverageListener>();

	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );

	/**
	 * Created lazily by getTreeModel; while it is null every tree event in this class is skipped.
	 */
	private InternalTreeTableModel treeModel;

	/**
	 * Listeners are attached after the interface coverages exist, so events arriving from this
	 * point on find a coverage for every current interface.
	 */
	public ProjectCoverage( WsdlProject project, CoverageConfig config, boolean includeTestSuites2 ) throws Exception
	{
		super( project, Coverage.Type.PROJECT );

		this.config = config;
		this.includeTestSuites = includeTestSuites2;

		initInterfaces();

		project.addProjectListener( this );

		for( Interface i : project.getInterfaceList() )
			addInterfaceListeners( i );

		for( TestSuite ts : project.getTestSuiteList() )
			addTestSuiteListeners( ts );

		config.getSettings().addSettingsListener( this );
		// Set directly without an event, because each addWsdlInterface or addRestService in
		// initInterfaces has just flagged the coverage as stale even though it was freshly built.
		upToDate = true;

		// Registration is undone only in release(), which also removes all model listeners.
		ProjectCoverageRegistry.registerProjectCoverage( this );
	}

	@Override
	void applyConfig( CoverageConfig config ) throws Exception
	{
		// do nothing
	}

	/**
	 * Interfaces whose type is neither "wsdl" nor "rest" (compared ignoring case) get no coverage
	 * and so no tree node.
	 */
	private void initInterfaces() throws Exception
	{
		for( int i = 0; i < getModelItem().getInterfaceCount(); i++ )
		{
			AbstractInterface<?> interfaceAt = getModelItem().getInterfaceAt( i );
			if( interfaceAt.getInterfaceType().equalsIgnoreCase( "wsdl" ) )
				addWsdlInterface( (WsdlInterface)interfaceAt );
			else if( interfaceAt.getInterfaceType().equalsIgnoreCase( "rest" ) )
				addRestService( (RestService)interfaceAt );
		}
	}

	public void init() throws Exception
	{
		refresh();
	}

	/**
	 * Rebuilds only when stale; either way it ends in initStats, which is itself a no-op once
	 * initialized.
	 */
	private void refresh() throws Exception
	{
		if( !upToDate )
		{
			// Drops the old child coverages so that re-adding does not duplicate them.
			removeAll();

			interfaceCoverages.clear();
			initInterfaces();

			if( treeModel != null )
				treeModel.fireStructureChanged();

			// Flagged after the rebuild because every add inside initInterfaces sets upToDate back
			// to false.
			setUpToDate( true );
			// Forces initStats below to reapply the config to the new operation coverages.
			setInitialized( false );
		}

		initStats();
	}

	/**
	 * Every added coverage marks the project stale; callers that must count it as current set
	 * upToDate afterwards, as the constructor and refresh do.
	 */
	private void addWsdlInterface( WsdlInterface wi ) throws Exception
	{
		WsdlInterfaceCoverage coverage = new WsdlInterfaceCoverage( wi, false, config );
		interfaceCoverages.put( wi, coverage );
		add( coverage );

		setUpToDate( false );
	}

	private void addRestService( RestService service ) throws Exception
	{
		RestServiceCoverage coverage = new RestServiceCoverage( this, service, false, config );
		interfaceCoverages.put( service, coverage );
		add( coverage );

		setUpToDate( false );
	}

	/**
	 * For REST services the listeners go on every resource and its methods, so renames anywhere
	 * below the service reach propertyChange.
	 */
	private void addInterfaceListeners( Interface i )
	{
		i.addPropertyChangeListener( this );
		i.addInterfaceListener( this );

		if( i instanceof WsdlInterface )
			for( Operation o : i.getOperationList() )
			{
				addOperationListeners( o );
			}
		else if( i instanceof RestService )
			for( RestResource r : ( ( RestService )i ).getAllResources() )
			{
				addOperationListeners( r );
			}
	}

	/**
	 * REST resources are handled as operations here; their methods get property listeners too, for
	 * name and label changes.
	 */
	private void addOperationListeners( Operation operation )
	{
		operation.addPropertyChangeListener( this );
		if( operation instanceof RestResource )
			for( RestMethod rm : ( ( RestResource )operation ).getRestMethodList() )
			{
				rm.addPropertyChangeListener( this );
			}
	}

	private void removeOperationListeners( Operation operation )
	{
		operation.removePropertyChangeListener( this );
		if( operation instanceof RestResource )
			for( RestMethod rm : ( ( RestResource )operation ).getRestMethodList() )
			{
				rm.removePropertyChangeListener( this );
			}
	}

	private void removeInterfaceListeners( Interface i )
	{
		i.removePropertyChangeListener( this );
		i.removeInterfaceListener( this );

		if( i instanceof WsdlInterface )
			for( Operation o : i.getOperationList() )
			{
				removeOperationListeners( o );
			}
		else if( i instanceof RestService )
			for( RestResource r : ( ( RestService )i ).getAllResources() )
			{
				removeOperationListeners( r );
			}
	}

	private void addTestSuiteListeners( TestSuite ts )
	{
		ts.addTestSuiteListener( this );
		ts.addPropertyChangeListener( this );

		for( TestCase tc : ts.getTestCaseList() )
		{
			tc.addPropertyChangeListener( this );
			for( TestStep step : tc.getTestStepList() )
			{
				step.addPropertyChangeListener( this );
			}
		}
	}

	private void removeTestSuiteListeners( TestSuite ts )
	{
		ts.removeTestSuiteListener( this );
		ts.removePropertyChangeListener( this );

		for( TestCase tc : ts.getTestCaseList() )
		{
			tc.removePropertyChangeListener( this );
			for( TestStep step : tc.getTestStepList() )
			{
				step.removePropertyChangeListener( this );
			}
		}
	}

	/**
	 * Detaches in the reverse scope of the constructor plus the mock services given through
	 * addMockService; the tree model releases its child nodes last.
	 */
	public void release()
	{
		config.getSettings().removeSettingsListener( this );
		getModelItem().removeProjectListener( this );

		for( Interface i : getModelItem().getInterfaceList() )
			removeInterfaceListeners( i );

		for( TestSuite ts : getModelItem().getTestSuiteList() )
			removeTestSuiteListeners( ts );

		for( WsdlMockService ms : mockServices )
			removeMockServiceListeners( ms );

		setInitialized( false );
		ProjectCoverageRegistry.removeProjectCoverage( this );

		if( treeModel != null )
			treeModel.release();
	}

	private void setInitialized( boolean initialized )
	{
		boolean oldValue = this.initialized;
		this.initialized = initialized;
		firePropertyChanged( "initialized", oldValue, this.initialized );
	}

	void setUpToDate( boolean b )
	{
		boolean oldValue = this.upToDate;
		this.upToDate = b;
		firePropertyChanged( "upToDate", oldValue, this.upToDate );
	}

	/**
	 * Trims at once, so lowering the limit immediately removes the oldest mock results and fires
	 * their remove events.
	 */
	public void setMaxResults( long maxResults )
	{
		this.maxResults = maxResults;
		trimMockResults();
	}

	/**
	 * Both the list entry and the listeners are needed: the list makes the service a tree child,
	 * the listeners keep its operations' nodes in step with renames and additions.
	 */
	public void addMockService( WsdlMockService service )
	{
		mockServices.add( service );
		addMockServiceListeners( service );
	}

	@SuppressWarnings("rawtypes")
	private void addMockServiceListeners( MockService<? extends MockOperation, ? extends GenericMockDispatcher> service )
	{
		service.addMockServiceListener( this );

		for( MockOperation op : service.getMockOperationList() )
			op.addPropertyChangeListener( this );
	}

	@SuppressWarnings("rawtypes")
	private void removeMockServiceListeners(
			MockService<? extends MockOperation, ? extends GenericMockDispatcher> service )
	{
		service.removeMockServiceListener( this );

		for( MockOperation op : service.getMockOperationList() )
			op.removePropertyChangeListener( this );
	}

	public CoverageConfig getConfiguration()
	{
		return config;
	}

	/**
	 * Reapplies the config to every operation coverage, notifying after each one so listeners can
	 * follow the progress, then marks the coverage initialized.
	 */
	public void initStats() throws Exception
	{
		// The initializing check stops a nested call, for example through accumulateMessage, from
		// starting a second pass while one is running.
		if( initialized || initializing )
			return;
		initializing = true;

		for( InterfaceCoverage<?> interfaceCoverage : interfaceCoverages.values() )
			for( OperationCoverage operationCoverage : interfaceCoverage.getOperations() )
			{
				operationCoverage.applyConfig( config );
				notifyCoverageUpdated();
			}

		setInitialized( true );
		initializing = false;
		notifyCoverageUpdated();
	}

	/**
	 * Forgets the recorded exchange nodes and mock results as well as the counted data, then fires
	 * structure changes so the tree drops the now-missing children.
	 */
	public void clear()
	{
		stepExchangeNodes.clear();
		mockResults.clear();

		for( InterfaceCoverage<?> c : interfaceCoverages.values() )
			c.clear();

		notifyCoverageUpdated();

		if( treeModel != null )
			treeModel.fireAllStructureChanged();
	}

	@Override
	public String getText()
	{
		return getModelItem().getName();
	}

	@Override
	public ImageIcon getIcon()
	{
		return getModelItem().getIcon();
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	public boolean isUpToDate()
	{
		return upToDate;
	}

	/**
	 * Returns a new list, so callers may modify it without affecting interfaceCoverages.
	 */
	public Collection<InterfaceCoverage<?>> getInterfaces()
	{
		ArrayList<InterfaceCoverage<?>> list = new ArrayList<InterfaceCoverage<?>>();
		for( AbstractCoverage<?> c : interfaceCoverages.values() )
		{
			if( c instanceof InterfaceCoverage<?> )
				list.add( ( InterfaceCoverage<?> )c );
		}

		return list;
	}

	public InterfaceCoverage<?> getInterfaceCoverage( Interface i )
	{
		return interfaceCoverages.get( i );
	}

	/**
	 * Returns the live values view of all interface coverages, WSDL interfaces included, not only
	 * REST services.
	 */
	public Collection<InterfaceCoverage<?>> getRestServices()
	{
		return interfaceCoverages.values();
	}

	public RestServiceCoverage getRestServiceCoverage( RestService service )
	{
		return (RestServiceCoverage) interfaceCoverages.get( service );
	}

	/**
	 * Looks the coverage up through the operation's interface, so the interface must already have
	 * a coverage entry.
	 */
	public OperationCoverage getOperationCoverage( Operation operation )
	{
		if( operation == null )
			return null;
		else
			return getInterfaceCoverage( operation.getInterface() ).getOperationCoverage( operation );
	}

	/**
	 * The cache holds a CoverageImpl made from the given coverage, and that wrapper, not the
	 * argument, is returned to the caller.
	 */
	Coverage putCoverage( Object object, Coverage coverage )
	{
		CoverageImpl cache = new CoverageImpl( coverage );
		coverageCache.put( object, cache );
		return cache;
	}

	/**
	 * Called when the representations of a REST method changed: its coverage is cached anew and its tree redrawn.
	 */
	void putMethodCoverage( RestServiceCoverage serviceCoverage, RestResourceCoverage resourceCoverage,
			RestMethodCoverage methodCoverage )
	{
		// Keyed by the method coverage itself, replacing any previous entry for it.
		putCoverage( methodCoverage, methodCoverage );
		// toCoveragePath turns the service and resource into their coverage objects, since those
		// are the nodes the tree actually shows.
		fireTreeChanged( serviceCoverage.getModelItem(), resourceCoverage.getModelItem(), methodCoverage.getRestMethod() );
	}

	/**
	 * Adds up each operation's coverage restricted to the given result container, for example one
	 * test case, across WSDL and REST interfaces alike.
	 */
	private Coverage sumCoverage( ResultContainer resultContainer, Coverage.Type type )
	{
		CoverageSum<ModelItem> coverageSum = new CoverageSum<>( getModelItem(), type );
		for( InterfaceCoverage<?> interfaceCoverage : getInterfaces() )
		{
			for( OperationCoverage operationCoverage : interfaceCoverage.getOperations() )
			{
				coverageSum.add( operationCoverage.getCoverage( resultContainer, type ) );
			}
		}

		return coverageSum;
	}

	/**
	 * Returns null when the step's operation is null or has no coverage.
	 */
	public Coverage getTestStepCoverage( OperationTestStep testStep )
	{
		OperationCoverage operationCoverage = getOperationCoverage( testStep.getOperation() );
		return operationCoverage == null ? null : operationCoverage.getCoverage( testStep, Coverage.Type.WSDLREQUEST );
	}

	/**
	 * Mock operations without a real operation, or whose operation has no coverage, add nothing to
	 * the sum.
	 */
	private Coverage mockServiceCoverage( WsdlMockService service )
	{
		CoverageSum<WsdlMockService> c = new CoverageSum<WsdlMockService>( service, Coverage.Type.MOCKSERVICE );

		for( MockOperation op : service.getMockOperationList() )
		{
			Operation o = op.getOperation();
			if( o != null )
			{
				OperationCoverage oc = getOperationCoverage( o );
				if( oc != null )
					c.add( oc );
			}
		}

		return c;
	}

	/**
	 * Only WSDL interfaces contribute; REST services have no separate request coverage here.
	 */
	public Coverage getRequestCoverage( ResultContainer resultContainer )
	{
		CoverageSum<ModelItem> coverage = new CoverageSum<ModelItem>( getModelItem(), Coverage.Type.PROJECT );

		for( InterfaceCoverage<?> i : getInterfaces() )
			if( i instanceof WsdlInterfaceCoverage )
				for( WsdlOperationCoverage o : ( ( WsdlInterfaceCoverage )i ).getOperations() )
				{
					coverage.add( o.getRequestCoverage().getCoverage( resultContainer ) );
				}

		return coverage;
	}

	public Coverage getResponseCoverage( ResultContainer resultContainer )
	{
		CoverageSum<ModelItem> coverage = new CoverageSum<ModelItem>( getModelItem(), Coverage.Type.PROJECT );

		for( InterfaceCoverage<?> i : getInterfaces() )
			if( i instanceof WsdlInterfaceCoverage )
				for( WsdlOperationCoverage o : ( ( WsdlInterfaceCoverage )i ).getOperations() )
				{
					ResponseCoverage ro = o.getResponseCoverage();
					// Operations without a response coverage are skipped, so they count toward
					// neither side of the response total.
					if( ro != null )
						coverage.add( ro.getCoverage( resultContainer ) );
				}

		return coverage;
	}

	/**
	 * Synchronized with the other accumulate methods so a test run and a mock service can feed
	 * coverage concurrently without interleaving list and cache updates.
	 */
	public synchronized void accumulateTestStep( TestStepResult result ) throws Exception
	{
		if( result instanceof MessageExchangeTestStepResult )
		{
			MessageExchangeTestStepResult r = ( MessageExchangeTestStepResult )result;

			for( MessageExchange me : r.getMessageExchanges() )
			{
				// accumulateMessage does not notify listeners; a single notify follows once all
				// exchanges of the result are counted.
				accumulateMessage( me );

				TestStep ts = result.getTestStep();

				// find wsdl request
				ModelItem modelItem = me.getModelItem();
				// An exchange can belong to a request inside a test step, in which case the step
				// is taken from that request rather than from the result.
				if( modelItem instanceof WsdlTestRequest )
					ts = ( ( WsdlTestRequest )modelItem ).getTestStep();

				if( ts instanceof OperationTestStep )
				{
					OperationTestStep operationTestStep = ( OperationTestStep )ts;
					TestCase testCase = operationTestStep.getTestCase();
					String name = operationTestStep.getName();

					// Re-resolves the case and step by name through the suite, so nodes are keyed
					// by the step instance the suite holds under that name, which is the instance
					// the tree reaches through getOperationSteps.
					TestCase testCase2 = testCase.getTestSuite().getTestCaseByName( testCase.getName() );
					OperationTestStep operationTestStep2 = ( OperationTestStep )testCase2.getTestStepByName( name );

					// Creates the step's node list on first use; later exchanges for the same step
					// append to it.
					List<MessageExchangeNodeInterface> nodes = stepExchangeNodes.get( operationTestStep2 );
					if( nodes == null )
					{
						nodes = new ArrayList<MessageExchangeNodeInterface>();
						stepExchangeNodes.put( operationTestStep2, nodes );
					}

					Operation operation = me.getOperation();

					if( operation != null )
					{
						OperationCoverage operationCoverage = getOperationCoverage( operation );
						if( operationCoverage instanceof WsdlOperationCoverage )
							nodes.add( new MessageExchangeNode( me, ( WsdlOperationCoverage )operationCoverage,
									operationTestStep2 ) );
						else if( operationCoverage instanceof RestResourceCoverage )
							nodes.add( new RestMessageExchangeNode( me, ( RestResourceCoverage )operationCoverage,
									operationTestStep2 ) );
					}

					// The inserted index is the last position in the step's list, where the node
					// was just appended.
					if( treeModel != null && includeTestSuites )
						treeModel.fireExchangeInserted( operationTestStep2, me, nodes.size() - 1 );
				}
			}

			notifyCoverageUpdated();
		}
	}

	/**
	 * Counts the exchange first, so coverage grows even when the result has no mock operation and
	 * is therefore neither stored nor shown.
	 */
	public synchronized void accumulateMockResult( MockService service, MockResult result ) throws Exception
	{
		MockResultAndMessage mockResultAndMessage = new MockResultAndMessage( result );

		accumulateMessageExchange( mockResultAndMessage.messageExchange );

		MockOperation operation = result.getMockOperation();
		if( operation == null )
		{
			logger.error( "VirtOperation not found" );
			return;
		}

		// Stored before the tree event, because getMockResultNodes rebuilds the operation's
		// children from mockResults.
		mockResults.add( mockResultAndMessage );

		if( treeModel != null )
		{
			List<MessageExchangeNodeInterface> nodes = getMockResultNodes( operation );
			// The new result sits last in mockResults, so it is the last child of its operation,
			// hence size - 1.
			treeModel.fireMockExchangeInserted( service, operation, mockResultAndMessage.messageExchange,
					nodes.size() - 1 );
		}

		// Trimming after insertion keeps at most maxResults entries; with maxResults 2 and three
		// results stored, the oldest one is removed here.
		trimMockResults();
	}

	/**
	 * The head of mockResults is the oldest result overall and therefore also the first child of
	 * its own operation, which is why the remove event uses index 0.
	 */
	private void trimMockResults()
	{
		while( mockResults.size() > maxResults )
		{
			// Only the list entry is removed; coverage already counted from that exchange stays.
			MockResultAndMessage r = mockResults.removeFirst();
			if( r == null )
				return;

			MockOperation mockOperation = r.mockResult.getMockOperation();
			GenericMockService mockService = mockOperation.getMockService();

			if( treeModel != null )
				treeModel.fireMockExchangeRemoved( mockService, mockOperation, r.messageExchange, 0 );
		}
	}

	public synchronized void accumulateMessageExchange( MessageExchange message ) throws Exception
	{
		accumulateMessage( message );
		notifyCoverageUpdated();
	}

	/**
	 * Silently ignores messages while initStats runs, and otherwise brings the coverage up to date
	 * before counting, so a stale interface is rebuilt first.
	 */
	private void accumulateMessage( MessageExchange message ) throws Exception
	{
		if( initializing )
			return;

		init();

		Operation operation = message.getOperation();
		// Exchanges with no operation cannot be matched to any coverage and are dropped.
		if( operation == null )
			return;

		OperationCoverage operationCoverage = getOperationCoverage( operation );
		if( operationCoverage != null )
			operationCoverage.accumulateMessage( message, config );
	}

	/**
	 * Returns the stored list itself, so later accumulations show up in it; steps with no
	 * exchanges get an immutable empty list.
	 */
	public List<MessageExchangeNodeInterface> getMessageExchangeNodes( OperationTestStep ts )
	{
		List<MessageExchangeNodeInterface> nodes = stepExchangeNodes.get( ts );
		if( nodes == null )
			return Collections.emptyList();

		return nodes;
	}

	/**
	 * Matches by identity, so only the exact exchange object recorded by accumulateTestStep is
	 * found.
	 */
	private MessageExchangeNodeInterface findExchangeNode( OperationTestStep testStep, MessageExchange messageExchange )
	{
		for( MessageExchangeNodeInterface me : getMessageExchangeNodes( testStep ) )
			if( me.getMessageExchange() == messageExchange )
				return me;

		return null;
	}

	@Override
	public String toString()
	{
		return "ProjectCoverage: " + super.toString();
	}

	public void addProjectCoverageListener( ProjectCoverageListener listener )
	{
		listeners.add( listener );
	}

	public void removeProjectCoverageListener( ProjectCoverageListener listener )
	{
		listeners.remove( listener );
	}

	/**
	 * Clearing the cache before notifying means any listener that reads tree values in its
	 * callback gets freshly computed coverage.
	 */
	private void notifyCoverageUpdated()
	{
		coverageCache.clear();

		// Iterates a copy so a listener can add or remove listeners from inside coverageUpdated.
		for( ProjectCoverageListener pcl : listeners.toArray( new ProjectCoverageListener[listeners.size()] ) )
			pcl.coverageUpdated( this );
	}

	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( listener );
	}

	protected void firePropertyChanged( String name, Object o, Object o2 )
	{
		this.propertyChangeSupport.firePropertyChange( name, o, o2 );
	}

	/**
	 * Creating the model also starts all tree event firing, which every fire call skips while the
	 * model is null.
	 */
	public ProjectCoverageTreeTableModel getTreeModel()
	{
		if( treeModel == null )
			treeModel = new InternalTreeTableModel();

		return treeModel;
	}

	@Override
	public int getChildCount()
	{
		// Must stay consistent with getChildAt: WSDL interfaces, REST services, test suites only
		// when included, then mock services.
		int count = getModelItem().getInterfaceCount( "wsdl" ) + getModelItem().getInterfaceCount( "rest" );
		if( includeTestSuites )
			count += getModelItem().getTestSuiteCount();

		return count + mockServices.size();
	}

	/**
	 * For 2 WSDL interfaces, 1 REST service, 3 included test suites and 1 mock service, index 6
	 * gives restIndex 4, remaining 3, minus 3 suites leaves 0, so mockServices.get(0) is returned.
	 */
	@Override
	public Object getChildAt( int index )
	{
		WsdlProject project = getModelItem();

		// children are ordered: wsdl interfaces, rest services, test suites (optional), mock services
		int wsdlCount = project.getInterfaceCount( "wsdl" );
		if( index < wsdlCount )
			return ( WsdlInterfaceCoverage )getInterfaceCoverage( ( Interface )project.getInterfaces( "wsdl" ).get( index ) );

		int restIndex = index - wsdlCount;
		int restCount = project.getInterfaceCount( "rest" );
		if( restIndex < restCount )
			return getRestServiceCoverage( ( RestService )project.getInterfaces( "rest" ).get( restIndex ) );

		int remaining = restIndex - restCount;
		if( includeTestSuites )
		{
			if( remaining < project.getTestSuiteCount() )
				return project.getTestSuiteAt( remaining );

			remaining -= project.getTestSuiteCount();
		}

		return mockServices.get( remaining );
	}

	/**
	 * Builds a fresh list on each call by scanning every stored mock result, so its cost grows
	 * with mockResults.
	 */
	private List<MessageExchangeNodeInterface> getMockResultNodes( MockOperation operation )
	{
		List<MessageExchangeNodeInterface> nodes = new ArrayList<MessageExchangeNodeInterface>();
		for( MockResultAndMessage r : mockResults )
		{
			if( r.mockResult.getMockOperation() == operation )
			{
				OperationCoverage operationCoverage = getOperationCoverage( operation.getOperation() );
				// Only results whose operation has WSDL coverage become nodes; other results stay
				// stored but are not children in the tree.
				if( operationCoverage instanceof WsdlOperationCoverage )
					nodes.add( new MessageExchangeNode( r.messageExchange, ( WsdlOperationCoverage )operationCoverage,
							null ) );
			}
		}

		return nodes;
	}

	/**
	 * Serves the tree from model objects directly: coverage nodes supply their own children, while
	 * test suites, cases, steps, mock services and mock operations are expanded here.
	 */
	private class InternalTreeTableModel extends AbstractTreeTableModel implements ProjectCoverageTreeTableModel
	{

		public InternalTreeTableModel()
		{
			// The root is the ProjectCoverage, so its top-level children come from
			// ProjectCoverage.getChildAt through the CoverageTreeNode branch.
			super( ProjectCoverage.this );
		}

		private ProjectCoverage getProjectCoverage()
		{
			return ProjectCoverage.this;
		}

		@Override
		public int getColumnCount()
		{
			return columnNames.length;
		}

		@Override
		public String getColumnName( int column )
		{
			return columnNames[column];
		}

		/**
		 * Builds root, suite, case, step, exchange node, message and assertion; returns null if
		 * the assertion is not inside an operation step or its exchange was never recorded for
		 * that step.
		 */
		@Override
		public TreePath getPathOfAssertion( AssertionNode testNode )
		{
			ModelItem container = testNode.getTestAssertion().getAssertable().getModelItem();
			if( container instanceof OperationTestStep )
			{
				OperationTestStep operationTestStep = ( OperationTestStep )container;
				TestCase testCase = operationTestStep.getTestCase();
				TestSuite testSuite = testCase.getTestSuite();
				MessageExchangeMessage messageExchangeMessage = testNode.getMessageExchangeMessage();

				MessageExchangeNodeInterface meni = findExchangeNode( operationTestStep, messageExchangeMessage
						.getMessageExchange() );
				if( meni == null )
					return null;

				Object[] path = new Object[] { getRoot(), testSuite, testCase, operationTestStep, meni,
						messageExchangeMessage, testNode };

				return new TreePath( path );
			}

			return null;
		}

		/**
		 * Releases only the root's direct children that are coverage tree nodes; test suites and
		 * mock services are skipped.
		 */
		@Override
		public void release()
		{
			for( int c = 0; c < getChildCount( ProjectCoverage.this ); c++ )
			{
				Object child = getChild( ProjectCoverage.this, c );
				if( child instanceof CoverageTreeNode )
					( ( CoverageTreeNode )child ).release();
			}
		}

		@Override
		public int getChildCount( Object parent )
		{
			if( parent instanceof CoverageTreeNode )
				return ( ( CoverageTreeNode )parent ).getChildCount();

			if( parent instanceof TestSuite )
				return ( ( TestSuite )parent ).getTestCaseCount();

			if( parent instanceof TestCase )
				return getOperationSteps( ( TestCase )parent ).size();

			if( parent instanceof OperationTestStep )
			{
				OperationTestStep ts = ( OperationTestStep )parent;
				return getMessageExchangeNodes( ts ).size();
			}

			if( parent instanceof MockService )
				return ( ( MockService )parent ).getMockOperationCount();

			if( parent instanceof MockOperation )
			{
				MockOperation mo = ( MockOperation )parent;
				List<MessageExchangeNodeInterface> nodes = getMockResultNodes( mo );
				return nodes != null ? nodes.size() : 0;
			}

			return 0;
		}

		/**
		 * A null child is replaced by an empty CoverageImpl for the parent, or for the project
		 * when the parent is not a model item, so the tree never receives null.
		 */
		@Override
		public Object getChild( Object parent, int index )
		{
			Object child = getChildObject( parent, index );
			if( child == null )
				child = new CoverageImpl( parent instanceof ModelItem ? ( ModelItem )parent : getModelItem() );

			return child;
		}

		private Object getChildObject( Object parent, int index )
		{
			if( parent instanceof CoverageTreeNode )
				return ( ( CoverageTreeNode )parent ).getChildAt( index );

			if( parent instanceof TestSuite )
				return ( ( TestSuite )parent ).getTestCaseAt( index );

			if( parent instanceof TestCase )
				return getOperationSteps( ( TestCase )parent ).get( index );

			if( parent instanceof OperationTestStep )
			{
				OperationTestStep ts = ( OperationTestStep )parent;
				return getMessageExchangeNodes( ts ).get( index );
			}

			if( parent instanceof MockService )
				return ( ( MockService )parent ).getMockOperationAt( index );

			if( parent instanceof MockOperation )
			{
				MockOperation mo = ( MockOperation )parent;
				return getMockResultNodes( mo ).get( index );
			}

			return null;
		}

		/**
		 * Compares by identity, so a child replaced by a new CoverageImpl fallback in getChild is
		 * never found and yields -1.
		 */
		@Override
		public int getIndexOfChild( Object parent, Object child )
		{
			for( int c = 0; c < getChildCount( parent ); c++ )
				if( getChild( parent, c ) == child )
					return c;

			return -1;
		}

		/**
		 * Non-operation steps are hidden, so a case's child index counts operation steps only.
		 */
		private List<OperationTestStep> getOperationSteps( TestCase testCase )
		{
			List<OperationTestStep> steps = new ArrayList<OperationTestStep>();
			for( TestStep step : testCase.getTestStepList() )
				if( step instanceof OperationTestStep )
					steps.add( ( OperationTestStep )step );

			return steps;
		}

		@Override
		public void setValueAt( Object value, Object node, int column )
		{
		}

		@Override
		public Object getValueAt( Object o, int column )
		{
			switch( column )
			{
			case NAME_COL:
				// The node object itself is the name cell value; its rendering is left to the
				// table.
				return o;
			case COVERAGE_COL:
				return getCoverage2( o );
			}

			return "Illegal column: " + column;
		}

		/**
		 * Checks types in order, and most branches compute once and then serve from coverageCache
		 * until the next notifyCoverageUpdated clears it.
		 */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		private Coverage getCoverage2( Object o )
		{
			if( o instanceof Coverage )
				return ( Coverage )o;

			if( o instanceof MessageCoverage )
				return ( MessageCoverage )o;

			if( o instanceof AbstractCoverageTreeNode )
			{
				AbstractCoverageTreeNode node = ( AbstractCoverageTreeNode )o;
				CoverageImpl coverage = coverageCache.get( node );
				return coverage != null ? coverage : putCoverage( node, node.getCoverage() );
			}

			if( o instanceof RestMessageExchangeNode.ParameterNode )
			{
				RestMessageExchangeNode.ParameterNode node = ( RestMessageExchangeNode.ParameterNode )o;
				CoverageImpl coverage = coverageCache.get( node );
				return coverage != null ? coverage : putCoverage( node, node.getCoverage() );
			}

			// Suite and case values are sums over every operation restricted to that container,
			// the most costly values here, which is why they are cached.
			if( o instanceof TestSuite )
			{
				TestSuite testSuite = ( TestSuite )o;
				CoverageImpl coverage = coverageCache.get( testSuite );
				return coverage != null ? coverage : putCoverage( testSuite, sumCoverage( testSuite,
						Coverage.Type.TESTSUITE ) );
			}

			if( o instanceof TestCase )
			{
				TestCase testCase = ( TestCase )o;
				CoverageImpl coverage = coverageCache.get( testCase );
				return coverage != null ? coverage : putCoverage( testCase, sumCoverage( testCase,
						Coverage.Type.TESTCASE ) );
			}

			if( o instanceof OperationTestStep )
			{
				OperationTestStep testStep = ( OperationTestStep )o;
				if( testStep.getOperation() != null )
				{
					CoverageImpl coverage = coverageCache.get( testStep );
					return coverage != null ? coverage : putCoverage( testStep, getTestStepCoverage( testStep ) );
				}
				else
					System.err.println( "ProjectCoverageTreTableModel: No operation for TestStep" );
			}
			else if( o instanceof WsdlMockService )
			{
				WsdlMockService service = ( WsdlMockService )o;
				CoverageImpl coverage = coverageCache.get( service );
				return coverage != null ? coverage : putCoverage( service, mockServiceCoverage( service ) );
			}
			else if( o instanceof MockOperation )
			{
				// Keyed by the underlying operation, so mock operations that map to the same
				// operation share one cached entry.
				Operation operation = ( ( MockOperation )o ).getOperation();
				CoverageImpl coverage = coverageCache.get( operation );
				return coverage != null ? coverage : putCoverage( operation, getOperationCoverage( operation ) );
			}
			else if( o instanceof MessageExchangeNodeInterface )
			{
				MessageExchangeNodeInterface node = ( MessageExchangeNodeInterface )o;
				MessageExchange messageExchange = node.getMessageExchange();
				Operation operation = messageExchange.getOperation();
				if( operation != null )
				{
					OperationCoverage or = getProjectCoverage().getOperationCoverage( operation );
					CoverageImpl coverage = coverageCache.get( messageExchange );
					// The coverage type is chosen by the operation class: a WsdlOperation uses
					// WSDLREQUEST, anything else RESTREQUEST.
					return coverage != null ? coverage : putCoverage( messageExchange, or
							.getCoverage( messageExchange, operation instanceof WsdlOperation ? Coverage.Type.WSDLREQUEST
									: Coverage.Type.RESTREQUEST ) );
				}
				else
					System.err.println( "ProjectCoverageTreTableModel: No operation for MessageExchange " + o );
			}
			else if( o instanceof MessageExchangeMessage )
			{
				MessageExchangeMessage exchangeMessage = ( MessageExchangeMessage )o;
				Operation operation = exchangeMessage.getMessageExchange().getOperation();
				if( operation == null )
				{
					logger.error( "No operation for MessageExchangeMessage" );
				}
				else
				{
					OperationCoverage operationCoverage = getProjectCoverage().getOperationCoverage( operation );
					if( operationCoverage instanceof WsdlOperationCoverage )
					{
						WsdlOperationCoverage operationCoverage2 = ( WsdlOperationCoverage )operationCoverage;
						// Request messages read the operation's request coverage; response
						// messages read the response coverage only when the operation has one.
						if( exchangeMessage.isRequest() )
							return operationCoverage2.getRequestCoverage().getCoverage(
									exchangeMessage.getMessageExchange() );
						else if( operationCoverage2.getResponseCoverage() != null )
							return operationCoverage2.getResponseCoverage()
									.getCoverage( exchangeMessage.getMessageExchange() );
						else
							logger.error( "No operation for MessageExchangeMessage" );
					}
					else if( operationCoverage instanceof RestResourceCoverage )
					{
						RestResourceCoverage restCoverage = ( RestResourceCoverage )operationCoverage;
						ModelItem modelItem = exchangeMessage.getMessageExchange().getModelItem();
						// For REST, the representation coverage is found through the request's
						// method, so messages not produced by a REST request fall through to the
						// error below.
						if( modelItem instanceof RestRequestInterface )
							return restCoverage.getMethod( ( ( RestRequestInterface )modelItem ).getRestMethod() )
									.getRepresentation( exchangeMessage.getMessageExchange(),
											exchangeMessage.isRequest() );
					}
				}
			}
			else if( o instanceof AssertionNode )
				return ( ( AssertionNode )o ).getCoverage();
			else if( o instanceof Coverage )
				return ( Coverage )o;

			// Reached by every branch that found no coverage; the cell then shows no value.
			System.err.println( "Illegal coverage object: " + ( o != null ? o.getClass().getName() : "null" ) );
			return null;
		}

		/**
		 * The path matches the one getChildCount walks: root, suite, case, step, with the exchange
		 * as the new child.
		 */
		private void fireExchangeInserted( TestStep testStep, MessageExchange messageExchange, int index )
		{
			TestCase testCase = testStep.getTestCase();
			TestSuite testSuite = testCase.getTestSuite();
			modelSupport.fireChildrenAdded( new TreePath( new Object[] { getRoot(), testSuite, testCase, testStep } ),
					new int[] { index }, new Object[] { messageExchange } );
		}

		private void fireMockOperationInserted( MockOperation mockOperation )
		{
			GenericMockService mockService = mockOperation.getMockService();
			int index = mockService.getMockOperationList().indexOf( mockOperation );

			modelSupport.fireChildrenAdded( new TreePath( new Object[] { getRoot(), mockService } ), new int[] { index },
					new Object[] { mockOperation } );
		}

		private void fireMockStructureChanged( MockOperation mockOperation )
		{
			GenericMockService mockService = mockOperation.getMockService();
			fireStructureChanged( new Object[] { mockService } );
		}

		/**
		 * Path is root, mock service, mock operation, matching how getChildObject expands mock
		 * services.
		 */
		private void fireMockExchangeInserted( GenericMockService mockService, MockOperation mockOperation,
				MessageExchange messageExchange, int index )
		{
			modelSupport.fireChildrenAdded( new TreePath( new Object[] { getRoot(), mockService, mockOperation } ),
					new int[] { index }, new Object[] { messageExchange } );
		}

		private void fireMockExchangeRemoved( GenericMockService mockService, MockOperation mockOperation,
				MessageExchange messageExchange, int index )
		{
			modelSupport.fireChildrenRemoved( new TreePath( new Object[] { getRoot(), mockService, mockOperation } ),
					new int[] { index }, new Object[] { messageExchange } );
		}

		/**
		 * Re-announces every step and mock operation subtree, since clear() may have emptied any
		 * of them.
		 */
		private void fireAllStructureChanged()
		{
			if( includeTestSuites )
				for( int c = 0; c < getModelItem().getTestSuiteCount(); c++ )
				{
					TestSuite testSuite = getModelItem().getTestSuiteAt( c );
					for( TestCase testCase : testSuite.getTestCaseList() )
						for( OperationTestStep testStep : getOperationSteps( testCase ) )
						{
							fireStructureChanged( testSuite, testCase, testStep );
						}
				}

			for( MockService s : mockServices )
				for( @SuppressWarnings("rawtypes")
				MockOperation op : s.getMockOperationList() )
					fireStructureChanged( new Object[] { s, op } );
		}

		/**
		 * With no arguments the path is just the root, so the whole tree is announced as changed.
		 */
		private void fireStructureChanged( Object... path )
		{
			TreeModelEvent e = new TreeModelEvent( this, toCoveragePath( path ) );
			for( TreeModelListener listener : getTreeModelListeners() )
				listener.treeStructureChanged( e );
		}

		/**
		 * Interfaces and operations are replaced by their coverage objects because those, not the
		 * model items, are the tree nodes; other items pass through unchanged.
		 */
		private Object[] toCoveragePath( Object[] path )
		{
			Object[] nodes = new Object[( path.length + 1 )];
			nodes[0] = getRoot();

			for( int c = 0; c < path.length; c++ )
			{
				if( path[c] instanceof Interface )
					nodes[c + 1] = interfaceCoverages.get( path[c] );
				else if( path[c] instanceof Operation )
					nodes[c + 1] = getOperationCoverage( ( Operation )path[c] );
				else
					nodes[c + 1] = path[c];
			}
			return nodes;
		}

		private void fireNodesChanged( Object... path )
		{
			TreeModelEvent e = new TreeModelEvent( this, toCoveragePath( path ) );
			for( TreeModelListener listener : getTreeModelListeners() )
				listener.treeNodesChanged( e );
		}

		/**
		 * Builds the full path from the root for each kind of renamed item; other sources are
		 * ignored.
		 */
		public void updateNode( Object node )
		{
			if( node instanceof Operation )
			{
				Operation operation = ( Operation )node;
				Interface iface = operation.getInterface();
				fireNodesChanged( iface, operation );
			}
			else if( node instanceof TestSuite )
			{
				TestSuite testSuite = ( TestSuite )node;
				fireNodesChanged( testSuite );
			}
			else if( node instanceof TestCase )
			{
				TestCase testCase = ( TestCase )node;
				TestSuite testSuite = testCase.getTestSuite();
				fireNodesChanged( testSuite, testCase );
			}
			else if( node instanceof TestStep )
			{
				TestStep testStep = ( TestStep )node;
				TestCase testCase = testStep.getTestCase();
				TestSuite testSuite = testCase.getTestSuite();
				fireNodesChanged( testSuite, testCase, testStep );
			}
			else if( node instanceof MockOperation )
			{
				MockOperation mockOperation = ( MockOperation )node;
				GenericMockService mockService = mockOperation.getMockService();
				fireNodesChanged( mockService, mockOperation );
			}
		}
	}

	@Override
	public void afterLoad( Project project )
	{
	}

	@Override
	public void beforeSave( Project project )
	{
	}

	/**
	 * Stores every non-null setting change in the config, but rebuilds only for the two settings
	 * that change which elements or values are counted.
	 */
	@Override
	public void settingChanged( String name, String newValue, String oldValue )
	{
		if( newValue == null )
			return;

		if( config.set( name, newValue ) )
		{
			if( "Excluded elements".equals( name ) || "Multi values".equals( name ) )
				if( isInitialized() )
					try
					{
						// Set directly, without an event, so refresh rebuilds; refresh then fires
						// the event when it sets upToDate back to true.
						upToDate = false;
						refresh();
					}
					catch( Exception ex )
					{
						logger.warn( ex );
					}
		}
	}

	/**
	 * Other interface types are ignored, matching initInterfaces; a failing coverage build is
	 * logged and the interface stays without a node.
	 */
	@Override
	public void interfaceAdded( Interface iface )
	{
		try
		{
			if( iface instanceof WsdlInterface )
			{
				addWsdlInterface( ( WsdlInterface )iface );
				addInterfaceListeners( iface );

				if( treeModel != null )
					treeModel.fireStructureChanged();
			}
			else if( iface instanceof RestService )
			{
				addRestService( ( RestService )iface );
				addInterfaceListeners( iface );

				if( treeModel != null )
					treeModel.fireStructureChanged();
			}
		}
		catch( Exception e )
		{
			logger.warn( "Could not add interface", e );
		}
	}

	/**
	 * Removes the coverage first so the structure change that follows shows the tree without it.
	 */
	@Override
	public void interfaceRemoved( Interface iface )
	{
		AbstractCoverage<?> c = interfaceCoverages.remove( iface );
		remove( c );
		removeInterfaceListeners( iface );

		if( treeModel != null )
			treeModel.fireStructureChanged();
	}

	@Override
	public void interfaceUpdated( Interface iface )
	{
	}

	@Override
	public void mockServiceAdded( MockService mockService )
	{
	}

	@Override
	public void mockServiceRemoved( MockService mockService )
	{
	}

	@Override
	public void loadUITestAdded( LoadTestModelItem loadUITest )
	{
	}

	@Override
	public void loadUITestRemoved( LoadTestModelItem loadUITest )
	{
	}

	@Override
	public void testSuiteAdded( TestSuite testSuite )
	{
		// An empty path announces the whole tree, since the new suite's position among the root's
		// children may shift the mock services after it.
		fireTreeChanged();
		addTestSuiteListeners( testSuite );
	}

	@Override
	public void testSuiteRemoved( TestSuite testSuite )
	{
		if( treeModel != null )
			treeModel.fireStructureChanged();

		removeTestSuiteListeners( testSuite );
	}

	@Override
	public void operationUpdated( Operation operation )
	{
	}

	@Override
	public void operationMoved( Operation operation, int i, int i2 )
	{
	}

	@Override
	public void requestAdded( Request request )
	{
	}

	@Override
	public void requestRemoved( Request request )
	{
	}

	@Override
	public void requestMoved( Request request, int i, int i2 )
	{
	}

	@Override
	public void methodAdded( RestMethod method )
	{
	}

	@Override
	public void methodRemoved( RestMethod method )
	{
	}

	@Override
	public void loadTestAdded( LoadTest loadTest )
	{
	}

	@Override
	public void loadTestRemoved( LoadTest loadTest )
	{
	}

	@Override
	public void testCaseAdded( TestCase testCase )
	{
		TestSuite testSuite = testCase.getTestSuite();
		fireTreeChanged( testSuite );
	}

	@Override
	public void testCaseMoved( TestCase testCase, int i, int i2 )
	{
		TestSuite testSuite = testCase.getTestSuite();
		fireTreeChanged( testSuite );
	}

	@Override
	public void testCaseRemoved( TestCase testCase )
	{
		TestSuite testSuite = testCase.getTestSuite();
		fireTreeChanged( testSuite );
	}

	@Override
	public void testStepAdded( TestStep testStep, int i )
	{
		TestCase testCase = testStep.getTestCase();
		TestSuite testSuite = testCase.getTestSuite();
		fireTreeChanged( testSuite, testCase );
	}

	@Override
	public void testStepMoved( TestStep testStep, int i, int i2 )
	{
		TestCase testCase = testStep.getTestCase();
		TestSuite testSuite = testCase.getTestSuite();
		fireTreeChanged( testSuite, testCase );
	}

	@Override
	public void testStepRemoved( TestStep testStep, int i )
	{
		TestCase testCase = testStep.getTestCase();
		TestSuite testSuite = testCase.getTestSuite();
		fireTreeChanged( testSuite, testCase );
	}

	/**
	 * Package-visible so other coverage classes can redraw their part of the tree; paths are given
	 * as model items and mapped by toCoveragePath.
	 */
	void fireTreeChanged( Object... path )
	{
		if( treeModel != null )
			treeModel.fireStructureChanged( path );
	}

	@Override
	public void mockOperationAdded( MockOperation operation )
	{
		if( treeModel != null )
			treeModel.fireMockOperationInserted( operation );
	}

	@Override
	public void mockOperationRemoved( MockOperation operation )
	{
		if( treeModel != null )
			treeModel.fireMockStructureChanged( operation );
	}

	@Override
	public void mockResponseAdded( MockResponse response )
	{
	}

	@Override
	public void mockResponseRemoved( MockResponse response )
	{
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		if( evt.getSource() instanceof WsdlInterface )
		{
			// A WSDL interface that has finished updating may have changed its operations, so the
			// coverage is marked stale and rebuilt on the next init or accumulated message.
			if( Interface.UPDATING_PROPERTY.equals( evt.getPropertyName() ) && Boolean.FALSE.equals( evt.getNewValue() ) )
				setUpToDate( false );
		}

		if( treeModel != null )
		{
			String propertyName = evt.getPropertyName();
			// Only name and label changes redraw nodes; structural changes arrive through the
			// listener callbacks instead.
			if( propertyName.equals( ModelItem.NAME_PROPERTY ) || propertyName.equals( ModelItem.LABEL_PROPERTY ) )
			{
				treeModel.updateNode( evt.getSource() );
			}
		}
	}

	@Override
	public void testSuiteMoved( TestSuite testSuite, int i, int i2 )
	{
	}

	/**
	 * Computed on each call, unlike the tree values that go through coverageCache.
	 */
	public Coverage getTestCaseCoverage( TestCase testCase )
	{
		return sumCoverage( testCase, Coverage.Type.TESTCASE );
	}

	public Coverage getTestSuiteCoverage( TestSuite testSuite )
	{
		return sumCoverage( testSuite, Coverage.Type.TESTSUITE );
	}

	@Override
	public void operationAdded( Operation operation )
	{
		// Only attaches listeners; the operation's coverage appears when its interface coverage is
		// rebuilt.
		addOperationListeners( operation );
	}

	@Override
	public void operationRemoved( Operation operation )
	{
		removeOperationListeners( operation );

	}

	@Override
	public void settingsReloaded()
	{

	}

	@Override
	public void securityTestAdded( SecurityTest securityTest )
	{

	}

	@Override
	public void securityTestRemoved( SecurityTest securityTest )
	{

	}

	@Override
	public void environmentAdded( Environment environment )
	{
	}

	@Override
	public void environmentRemoved( Environment environment, int i )
	{
	}

	@Override
	public void environmentSwitched( Environment environment )
	{
	}

	@Override
	public void environmentRenamed( Environment environment, String s, String s2 )
	{
	}
}
