/*
 * Implements a test step that polls one property until it satisfies a comparison with a target
 * value, or until a timeout, a cancel or a stopped runner ends the wait. run checks the license
 * and then calls waitForCondition, which repeatedly calls checkCondition; checkCondition reads the
 * current value through getCurrentPropertyValue according to the chosen scope and compares it
 * using CompareMethod. The settings live in plain fields: they are read from the step's XML config
 * on construction and rewritten in full by saveConfig on every setter change. Setters for a parent
 * selection clear the names that depend on it inside beginUpdate/endUpdate, so the nested saves
 * bump the generation counter without announcing it and only the outer save notifies.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class PropertyWaitTestStep extends WsdlTestStepWithProperties implements PropertyExpansionContainer
{
	/**
	 * Icon resource, applied only when the step is created rather than loaded.
	 */
	public final static String ICON_NAME = "/property_wait_step.png";

	/**
	 * In each _PROPERTY/_FIELD pair, the _FIELD string is the XML element key in the step config
	 * and the name used in change events and expansion extraction; GENERATION_PROPERTY is the
	 * visible step property name.
	 */
	public final static String GENERATION_PROPERTY = "Generation";
	public final static String GENERATION_FIELD = "generation";
	public final static String SCOPE_PROPERTY = "scope";
	public final static String SCOPE_FIELD = "scope";
	public final static String PROJECT_NAME_PROPERTY = "projectName";
	public final static String PROJECT_NAME_FIELD = "projectName";
	public final static String TEST_SUITE_NAME_PROPERTY = "testSuiteName";
	public final static String TEST_SUITE_NAME_FIELD = "testSuiteName";
	public final static String MOCK_SERVICE_NAME_PROPERTY = "mockServiceName";
	public final static String MOCK_SERVICE_NAME_FIELD = "mockServiceName";
	public final static String MOCK_OPERATION_NAME_PROPERTY = "mockOperationName";
	public final static String MOCK_OPERATION_NAME_FIELD = "mockOperationName";
	public final static String MOCK_RESPONSE_NAME_PROPERTY = "mockResponseName";
	public final static String MOCK_RESPONSE_NAME_FIELD = "mockResponseName";
	public final static String PROPERTY_NAME_PROPERTY = "propertyName";
	public final static String PROPERTY_NAME_FIELD = "propertyName";
	public final static String COMPARE_METHOD_NAME_PROPERTY = "compareMethodName";
	public final static String COMPARE_METHOD_NAME_FIELD = "compareMethodName";
	public final static String VALUE_TO_COMPARE_PROPERTY = "valueToCompare";
	public final static String VALUE_TO_COMPARE_FIELD = "valueToCompare";
	public final static String TIMEOUT_PROPERTY = "timeout";
	public final static String TIMEOUT_FIELD = "timeout";
	public final static String TIMEOUT_MEASURE_NAME_PROPERTY = "timeoutMeasureName";
	public final static String TIMEOUT_MEASURE_NAME_FIELD = "timeoutMeasureName";

	/**
	 * Upper bound for timeout in seconds; in milliseconds the bound is 1000 * 1000 = 1,000,000,
	 * the same span.
	 */
	private final static int MAX_SECONDS = 1000;

	/**
	 * Number of saveConfig calls since construction; it is not written to the config, so it starts
	 * at 0 on each load.
	 */
	private int generation;
	/**
	 * Nesting depth of beginUpdate/endUpdate; while it is above zero, incrementGeneration counts
	 * but does not notify.
	 */
	private int updateDepth;
	/**
	 * Set by cancel, reset at the start of each run, and read on every polling pass.
	 */
	private boolean cancelled;

	/**
	 * Must equal one of the scope labels tested in getCurrentPropertyValue; any other text makes
	 * that method return null.
	 */
	private String scope;
	private String projectName;
	private String testSuiteName;
	private String mockServiceName;
	private String mockOperationName;
	private String mockResponseName;
	private String propertyName;
	private String compareMethodName;
	private String valueToCompare;
	/**
	 * Count in the unit named by timeoutMeasureName; 0 means wait with no time limit.
	 */
	private int timeout;
	private String timeoutMeasureName;

	public PropertyWaitTestStep( WsdlTestCase wtc, TestStepConfig config, boolean forLoad )
	{
		super( wtc, config, true, forLoad );
		// Runs before loadConfig, so the Generation property is registered and the fields are
		// non-null even when no stored config exists.
		initDefaults();

		if( !forLoad )
			setIcon( UISupport.createImageIcon( ICON_NAME ) );

		// A stored config overwrites every field; if it lacks the scope element, scope becomes ""
		// rather than the initDefaults label.
		if( config != null && config.getConfig() != null )
			loadConfig( config );
	}

	/**
	 * Example: setMockServiceName with operation, response and property names all set saves four
	 * times (property, response, operation, then the outer save), so generation rises by 4 but
	 * only the last save fires a notification.
	 */
	private void incrementGeneration()
	{
		int oldGeneration = generation;
		generation++;

		if( isUpdating() )
			return;

		notifyPropertyChanged( GENERATION_FIELD, oldGeneration, generation );
	}

	/**
	 * Callers pair this with endUpdate in try/finally, so the depth returns to zero even if a
	 * nested setter throws.
	 */
	private void beginUpdate()
	{
		updateDepth++;
	}

	private void endUpdate()
	{
		updateDepth--;
	}

	private boolean isUpdating()
	{
		if( updateDepth == 0 )
			return false;

		return true;
	}

	/**
	 * Strings start as "" so the setters' equalsIgnoreCase checks have a non-null receiver.
	 */
	private void initDefaults()
	{
		generation = 0;
		updateDepth = 0;
		scope = "Current Project Properties";
		projectName = "";
		testSuiteName = "";
		mockServiceName = "";
		mockOperationName = "";
		mockResponseName = "";
		propertyName = "";
		compareMethodName = CompareMethod.Equal.toString();
		valueToCompare = "";
		timeout = 10;
		timeoutMeasureName = TimeoutMeasure.Seconds.toString();

		// Registers Generation as a step property tied to the generation field.
		addProperty( new TestStepBeanProperty( GENERATION_PROPERTY, true, this, GENERATION_FIELD, this ) );
	}

	/**
	 * Collects expansions from each persisted setting in the order saveConfig writes them;
	 * generation is not included.
	 */
	@Override
	public PropertyExpansion[] getPropertyExpansions()
	{
		List<PropertyExpansion> list = new ArrayList<>();
		list.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, SCOPE_FIELD ) );
		list.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, PROJECT_NAME_FIELD ) );
		list.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, TEST_SUITE_NAME_FIELD ) );
		list.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, MOCK_SERVICE_NAME_FIELD ) );
		list.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, MOCK_OPERATION_NAME_FIELD ) );
		list.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, MOCK_RESPONSE_NAME_FIELD ) );
		list.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, PROPERTY_NAME_FIELD ) );
		list.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, COMPARE_METHOD_NAME_FIELD ) );
		list.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, VALUE_TO_COMPARE_FIELD ) );
		list.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, TIMEOUT_FIELD ) );
		list.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, TIMEOUT_MEASURE_NAME_FIELD ) );
		return list.toArray( new PropertyExpansion[ list.size() ] );
	}

	/**
	 * Each missing element falls back to its default: "" for names and values, the Equal label,
	 * 10, and the seconds label.
	 */
	private void loadConfig( TestStepConfig config )
	{
		XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader( config.getConfig() );
		scope = reader.readString( SCOPE_FIELD, "" );
		projectName = reader.readString( PROJECT_NAME_FIELD, "" );
		testSuiteName = reader.readString( TEST_SUITE_NAME_FIELD, "" );
		mockServiceName = reader.readString( MOCK_SERVICE_NAME_FIELD, "" );
		mockOperationName = reader.readString( MOCK_OPERATION_NAME_FIELD, "" );
		mockResponseName = reader.readString( MOCK_RESPONSE_NAME_FIELD, "" );
		propertyName = reader.readString( PROPERTY_NAME_FIELD, "" );
		compareMethodName = reader.readString( COMPARE_METHOD_NAME_FIELD, CompareMethod.Equal.toString() );
		valueToCompare = reader.readString( VALUE_TO_COMPARE_FIELD, "" );
		timeout = reader.readInt( TIMEOUT_FIELD, 10 );
		timeoutMeasureName = reader.readString( TIMEOUT_MEASURE_NAME_FIELD, TimeoutMeasure.Seconds.toString() );
	}

	/**
	 * Rebuilds the whole config from all fields, not just the changed one, replaces the step's
	 * stored config, and then bumps the generation.
	 */
	private void saveConfig()
	{
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		builder.add( SCOPE_FIELD, scope );
		builder.add( PROJECT_NAME_FIELD, projectName );
		builder.add( TEST_SUITE_NAME_FIELD, testSuiteName );
		builder.add( MOCK_SERVICE_NAME_FIELD, mockServiceName );
		builder.add( MOCK_OPERATION_NAME_FIELD, mockOperationName );
		builder.add( MOCK_RESPONSE_NAME_FIELD, mockResponseName );
		builder.add( PROPERTY_NAME_FIELD, propertyName );
		builder.add( COMPARE_METHOD_NAME_FIELD, compareMethodName );
		builder.add( VALUE_TO_COMPARE_FIELD, valueToCompare );
		builder.add( TIMEOUT_FIELD, timeout );
		builder.add( TIMEOUT_MEASURE_NAME_FIELD, timeoutMeasureName );

		( ( TestStepConfig )getConfig() ).setConfig( builder.finish() );

		incrementGeneration();
	}

	@Override
	public void afterLoad()
	{
		super.afterLoad();
	}

	@Override
	public TestStepResult run( TestCaseRunner runner, TestCaseRunContext context )
	{
		// Without a valid license, the step returns the no-license result and never polls.
		if( !LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
		{
			return createNoLicenseResult();
		}

		WsdlTestStepResult result = new WsdlTestStepResult( this );

		// Clears any cancel left over from an earlier run, so this run does not stop on its first
		// pass.
		cancelled = false;

		result.startTimer();
		// If the wait ends because the runner stopped without a cancel, the status is FAILED with
		// no timeout message.
		if( waitForCondition( runner, result ) )
			result.setStatus( TestStepResult.TestStepStatus.OK );
		else if( cancelled )
			result.setStatus( TestStepResult.TestStepStatus.CANCELED );
		else
			result.setStatus( TestStepResult.TestStepStatus.FAILED );
		result.stopTimer();

		return result;
	}

	/**
	 * Only raises the flag; the polling loop notices it on its next pass. It returns true in every
	 * case.
	 */
	public boolean cancel()
	{
		cancelled = true;
		return true;
	}

	/**
	 * Polls with no pause between passes, and the do-while checks the condition at least once.
	 * Example: timeout 5 in seconds gives 5000 ms, and the loop keeps checking until 5000 ms have
	 * passed since startTime.
	 */
	private boolean waitForCondition( TestCaseRunner runner, WsdlTestStepResult result )
	{
		long startTime = System.currentTimeMillis();
		// a timeout of 0 waits until the condition holds or the run is stopped
		do
		{
			// A null runner is allowed; then only cancel or the time limit can end a wait that
			// never succeeds.
			if( ( runner != null && !runner.isRunning() ) || cancelled )
			{
				return false;
			}

			if( checkCondition() )
				return true;
		}
		while( timeout == 0 || System.currentTimeMillis() - startTime < getCurrentTimeoutInMillis() );

		// The loop can exit by time just after a cancel arrives; in that case no timeout message
		// is added.
		if( !cancelled )
		{
			result.addMessage( "Timeout." );
		}
		return false;
	}

	/**
	 * Each resolver returns null when its parent level is missing or its own name is empty.
	 * Operations are looked up only inside the resolved service, and responses only inside the
	 * resolved operation.
	 */
	@Nullable
	private GenericMockService resolveMockService()
	{
		Project project = getProject();
		if( project == null )
			return null;

		if( mockServiceName.isEmpty() )
			return null;

		return project.getMockServiceByName( mockServiceName );
	}

	@Nullable
	private MockOperation resolveMockOperation()
	{
		GenericMockService mockService = resolveMockService();
		if( mockService == null )
			return null;

		if( mockOperationName.isEmpty() )
			return null;

		return mockService.getMockOperationByName( mockOperationName );
	}

	@Nullable
	private GenericMockResponse resolveMockResponse()
	{
		MockOperation mockOperation = resolveMockOperation();
		if( mockOperation == null )
			return null;

		if( mockResponseName.isEmpty() )
			return null;

		return mockOperation.getMockResponseByName( mockResponseName );
	}

	/**
	 * Scope labels are matched exactly and with case. Null means the holder or the property was
	 * not found; checkCondition treats null as "". Under Use Properties Syntax, propertyName is an
	 * expansion expression evaluated against this step rather than a name.
	 */
	@Nullable
	public String getCurrentPropertyValue()
	{
		if( scope.equals( "Current Project Properties" ) )
		{
			Project project;
			// With a workspace, any open project whose name matches projectName is used. Without
			// one, only this step's own project counts, and its name is compared ignoring case.
			Workspace workspace = getProject().getWorkspace();
			if( workspace != null )
			{
				project = workspace.getProjectByName( projectName );
			}
			else
			{
				project = getProject();
				if( !project.getName().equalsIgnoreCase( projectName ) )
					return null;
			}
			if( project == null )
				return null;

			TestProperty property = project.getProperty( propertyName );
			if( property != null )
				return property.getValue();
		}
		else if( scope.equals( "TestSuite Properties" ) )
		{
			// Test suites are looked up only in this step's own project.
			TestSuite testSuite = ( ( Project )getProject() ).getTestSuiteByName( testSuiteName );
			if( testSuite == null )
				return null;

			TestProperty property = testSuite.getProperty( propertyName );
			if( property != null )
				return property.getValue();
		}
		else if( scope.equals( "Virt Properties" ) )
		{
			// The response's property wins when a response resolves. The service's property is
			// used only when no response resolves, for example when mockResponseName is empty; a
			// resolved response lacking the property does not fall back to the service.
			TestProperty property = null;

			GenericMockResponse mockResponse = resolveMockResponse();
			GenericMockService mockService = resolveMockService();

			if( mockResponse != null )
				property = mockResponse.getProperty( propertyName );
			else if( mockService != null )
				property = mockService.getProperty( propertyName );

			if( property != null )
				return property.getValue();
		}
		else if( scope.equals( "Global Properties" ) )
		{
			TestProperty property = PropertyExpansionUtils.getGlobalProperties().getProperty( propertyName );
			if( property != null )
				return property.getValue();
		}
		else if( scope.equals( "System Properties" ) )
			return System.getProperty( propertyName );
		else if( scope.equals( "Environment Properties" ) )
			return System.getenv( propertyName );
		else if( scope.equals( "Use Properties Syntax" ) )
			return PropertyExpander.expandProperties( this, propertyName );
		// Reached for an unknown scope, or when the resolved holder has no property called
		// propertyName.
		return null;
	}

	/**
	 * The labels, not the constant names, are what compareMethodName stores and what
	 * getMethodByName matches.
	 */
	public enum CompareMethod
	{
		Equal( "Equals (==)" ),
		NotEqual( "Not equal to (!=)" ),
		Less( "Less than (<)" ),
		More( "Greater than (>)" ),
		LessOrEqual( "Less than or equal to (<=)" ),
		MoreOrEqual( "Greater than or equal to (>=)" ),

		Contains( "Contains" ),
		StartsWith( "Starts with" ),
		EndsWith( "Ends with" );

		private String label;

		CompareMethod( String label )
		{
			this.label = label;
		}

		public String toString()
		{
			return label;
		}

		/**
		 * An unknown or null name yields Equal. For example, the constant name "Less" matches no
		 * label, so it selects Equal.
		 */
		public static CompareMethod getMethodByName( String name )
		{
			for( CompareMethod method : CompareMethod.values() )
			{
				if( method.toString().equals( name ) )
					return method;
			}

			return Equal;
		}
	}

	private CompareMethod getCompareMethod()
	{
		return CompareMethod.getMethodByName( compareMethodName );
	}

	/**
	 * Numeric when both sides parse as BigDecimal after trimming: "10" vs "9.5" gives a positive
	 * result, and "2.0" vs "2" gives 0. Otherwise the untrimmed strings are compared lexically,
	 * where "10" sorts before "9.5".
	 */
	private static int compareValues( String a, String b )
	{
		try
		{
			return new BigDecimal( a.trim() ).compareTo( new BigDecimal( b.trim() ) );
		}
		catch( NumberFormatException e )
		{
			return a.compareTo( b );
		}
	}

	/**
	 * Equal and NotEqual compare strings exactly and with case, without parsing numbers. So "2.0"
	 * is not Equal to "2", although LessOrEqual and MoreOrEqual both hold for that pair.
	 */
	private boolean checkCondition()
	{
		String currentValue = getCurrentPropertyValue();
		if( currentValue == null )
			currentValue = "";

		CompareMethod compareMethod = getCompareMethod();
		switch( compareMethod )
		{
			case Equal:
				return currentValue.equals( valueToCompare );
			case NotEqual:
				return !currentValue.equals( valueToCompare );
			case Less:
				if( compareValues( currentValue, valueToCompare ) < 0 )
					return true;
				return false;
			case More:
				if( compareValues( currentValue, valueToCompare ) > 0 )
					return true;
				return false;
			case LessOrEqual:
				if( compareValues( currentValue, valueToCompare ) <= 0 )
					return true;
				return false;
			case MoreOrEqual:
				if( compareValues( currentValue, valueToCompare ) >= 0 )
					return true;
				return false;

			case Contains:
				// An empty current value fails all three substring tests, even when valueToCompare
				// is also "".
				if( currentValue.isEmpty() )
					return false;
				else
					return currentValue.contains( valueToCompare );
			case StartsWith:
				if( currentValue.isEmpty() )
					return false;
				else
					return currentValue.startsWith( valueToCompare );
			case EndsWith:
				if( currentValue.isEmpty() )
					return false;
				else
					return currentValue.endsWith( valueToCompare );

		}
		return false;
	}

	/**
	 * Same label-based lookup as CompareMethod; an unknown name falls back to Seconds.
	 */
	public enum TimeoutMeasure
	{
		Seconds( "seconds" ),
		Milliseconds( "milliseconds" );

		private String label;

		TimeoutMeasure( String label )
		{
			this.label = label;
		}

		public String toString()
		{
			return label;
		}

		public static TimeoutMeasure getMeasureByName( String name )
		{
			for( TimeoutMeasure measure : TimeoutMeasure.values() )
			{
				if( measure.toString().equals( name ) )
					return measure;
			}

			return Seconds;
		}
	}

	private TimeoutMeasure getTimeoutMeasure()
	{
		return TimeoutMeasure.getMeasureByName( timeoutMeasureName );
	}

	/**
	 * Both branches allow 1000 seconds. getMeasureByName returns only these two constants, so the
	 * trailing lines are not reached.
	 */
	public int getMaxTimeout()
	{
		if( getTimeoutMeasure() == TimeoutMeasure.Seconds )
			return MAX_SECONDS;
		else if( getTimeoutMeasure() == TimeoutMeasure.Milliseconds )
			return MAX_SECONDS * 1000;

		assert ( false );
		return 0;
	}

	/**
	 * Goes through getTimeout, so the value is clamped first. Example: 10 seconds gives 10000 ms,
	 * and 250 milliseconds gives 250; the largest result, 1,000,000, fits in an int.
	 */
	public int getCurrentTimeoutInMillis()
	{
		if( getTimeoutMeasure() == TimeoutMeasure.Seconds )
			return getTimeout() * 1000;
		else if( getTimeoutMeasure() == TimeoutMeasure.Milliseconds )
			return getTimeout();

		assert ( false );
		return 0;
	}

	public int getGeneration()
	{
		return generation;
	}

	public String getScope()
	{
		return scope;
	}

	/**
	 * Like every setter here, it treats a change in letter case only as no change. Clearing
	 * propertyName runs inside an update block, so the dependent save does not announce the
	 * generation; the final save and scope event follow.
	 */
	public void setScope( String scope )
	{
		if( this.scope.equalsIgnoreCase( scope ) )
			return;

		String oldScope = this.scope;
		this.scope = scope;
		beginUpdate();
		try
		{
			setPropertyName( "" );
		}
		finally
		{
			endUpdate();
		}
		saveConfig();
		firePropertyValueChanged( SCOPE_FIELD, oldScope, this.scope );
	}

	public String getProjectName()
	{
		return projectName;
	}

	/**
	 * Same pattern as setScope: a new project clears propertyName.
	 */
	public void setProjectName( String projectName )
	{
		if( this.projectName.equalsIgnoreCase( projectName ) )
			return;

		String oldProjectName = this.projectName;
		this.projectName = projectName;
		beginUpdate();
		try
		{
			setPropertyName( "" );
		}
		finally
		{
			endUpdate();
		}
		saveConfig();
		firePropertyValueChanged( PROJECT_NAME_FIELD, oldProjectName, this.projectName );
	}

	public String getTestSuiteName()
	{
		return testSuiteName;
	}

	/**
	 * Same pattern as setScope: a new test suite clears propertyName.
	 */
	public void setTestSuiteName( String testSuiteName )
	{
		if( this.testSuiteName.equalsIgnoreCase( testSuiteName ) )
			return;

		String oldTestSuiteName = this.testSuiteName;
		this.testSuiteName = testSuiteName;
		beginUpdate();
		try
		{
			setPropertyName( "" );
		}
		finally
		{
			endUpdate();
		}
		saveConfig();
		firePropertyValueChanged( TEST_SUITE_NAME_FIELD, oldTestSuiteName, this.testSuiteName );
	}

	public String getMockServiceName()
	{
		return mockServiceName;
	}

	/**
	 * Clears the whole chain below the service: operation, response, then property. Each nested
	 * setter returns early when its name is already "".
	 */
	public void setMockServiceName( String mockServiceName )
	{
		if( this.mockServiceName.equalsIgnoreCase( mockServiceName ) )
			return;

		String oldMockServiceName = this.mockServiceName;
		this.mockServiceName = mockServiceName;
		beginUpdate();
		try
		{
			setMockOperationName( "" );
			setMockResponseName( "" );
			setPropertyName( "" );
		}
		finally
		{
			endUpdate();
		}
		saveConfig();
		firePropertyValueChanged( MOCK_SERVICE_NAME_FIELD, oldMockServiceName, this.mockServiceName );
	}

	public String getMockOperationName()
	{
		return mockOperationName;
	}

	/**
	 * Clears the response and property names that belonged to the previous operation.
	 */
	public void setMockOperationName( String mockOperationName )
	{
		if( this.mockOperationName.equalsIgnoreCase( mockOperationName ) )
			return;

		String oldMockOperationName = this.mockOperationName;
		this.mockOperationName = mockOperationName;
		beginUpdate();
		try
		{
			setMockResponseName( "" );
			setPropertyName( "" );
		}
		finally
		{
			endUpdate();
		}
		saveConfig();
		firePropertyValueChanged( MOCK_OPERATION_NAME_FIELD, oldMockOperationName, this.mockOperationName );
	}

	public String getMockResponseName()
	{
		return mockResponseName;
	}

	/**
	 * Clears propertyName, since it named a property of the previous response.
	 */
	public void setMockResponseName( String mockResponseName )
	{
		if( this.mockResponseName.equalsIgnoreCase( mockResponseName ) )
			return;

		String oldMockResponseName = this.mockResponseName;
		this.mockResponseName = mockResponseName;
		beginUpdate();
		try
		{
			setPropertyName( "" );
		}
		finally
		{
			endUpdate();
		}
		saveConfig();
		firePropertyValueChanged( MOCK_RESPONSE_NAME_FIELD, oldMockResponseName, this.mockResponseName );
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	/**
	 * Leaf setter with no dependents. When called from a parent setter, its save bumps the
	 * generation silently.
	 */
	public void setPropertyName( String propertyName )
	{
		if( this.propertyName.equalsIgnoreCase( propertyName ) )
			return;

		String oldPropertyName = this.propertyName;
		this.propertyName = propertyName;
		saveConfig();
		firePropertyValueChanged( PROPERTY_NAME_FIELD, oldPropertyName, this.propertyName );
	}

	public String getCompareMethodName()
	{
		return compareMethodName;
	}

	/**
	 * An empty name is stored as the Equal label. The early-return check compares against the
	 * argument before that substitution.
	 */
	public void setCompareMethodName( String compareMethodName )
	{
		if( this.compareMethodName.equalsIgnoreCase( compareMethodName ) )
			return;

		String oldCompareMethodName = this.compareMethodName;
		if( compareMethodName.isEmpty() )
			compareMethodName = CompareMethod.Equal.toString();

		this.compareMethodName = compareMethodName;
		saveConfig();
		firePropertyValueChanged( COMPARE_METHOD_NAME_FIELD, oldCompareMethodName, this.compareMethodName );
	}

	public String getValueToCompare()
	{
		return valueToCompare;
	}

	public void setValueToCompare( String valueToCompare )
	{
		if( this.valueToCompare.equalsIgnoreCase( valueToCompare ) )
			return;

		String oldValueToCompare = this.valueToCompare;
		this.valueToCompare = valueToCompare;
		saveConfig();
		firePropertyValueChanged( VALUE_TO_COMPARE_FIELD, oldValueToCompare, this.valueToCompare );
	}

	/**
	 * Reading can change state: for example, 5000 stored under milliseconds and then switched to
	 * seconds exceeds 1000, so this call stores 1000 through setTimeout, which saves and fires an
	 * event.
	 */
	public int getTimeout()
	{
		if( timeout > getMaxTimeout() )
			setTimeout( getMaxTimeout() );
		return timeout;
	}

	/**
	 * Negative values are ignored and values above the maximum are capped. For example, under
	 * seconds, 5000 is stored as 1000; if the capped value equals the old one, nothing is saved.
	 */
	public void setTimeout( int timeout )
	{
		if( this.timeout == timeout )
			return;

		int oldTimeout = this.timeout;
		if( timeout < 0 )
			return;
		this.timeout = timeout > getMaxTimeout() ? getMaxTimeout() : timeout;
		if( this.timeout == oldTimeout )
			return;
		saveConfig();
		firePropertyValueChanged( TIMEOUT_FIELD, String.valueOf( oldTimeout ), String.valueOf( timeout ) );
	}

	public String getTimeoutMeasureName()
	{
		return timeoutMeasureName;
	}

	/**
	 * Changing the unit does not rescale the number, so 10 seconds becomes 10 milliseconds.
	 */
	public void setTimeoutMeasureName( String timeoutMeasureName )
	{
		if( this.timeoutMeasureName.equalsIgnoreCase( timeoutMeasureName ) )
			return;

		String oldTimeoutMeasureName = this.timeoutMeasureName;
		this.timeoutMeasureName = timeoutMeasureName;
		saveConfig();
		firePropertyValueChanged( TIMEOUT_MEASURE_NAME_FIELD, oldTimeoutMeasureName, this.timeoutMeasureName );
	}
}
