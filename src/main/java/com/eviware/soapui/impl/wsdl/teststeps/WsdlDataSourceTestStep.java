/*
 * Feeds rows from a configurable data source into a test case as step properties, one or more
 * records per run. run checks the license, optionally restarts the source through finish and
 * prepare, then next pulls getRecordsPerIteration records through fetchNextRecord. When the step
 * is shared and runs inside a load test, fetchNextRecord instead reads a source published in the
 * load test context under keys derived from the step name, guarded by one static lock. Each
 * fetched row is transformed, becomes currentValues (read live by the property handlers) and is
 * appended to recordValues, so "name::index" lookups reach every record of the current iteration.
 * The property names live in the config, and orderedNames is a cached copy cleared on every edit.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.DataSourceContainerConfig;
import com.eviware.soapui.config.DataSourceStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.AbstractDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DBDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.support.XPathReference;
import com.eviware.soapui.model.support.XPathReferenceContainer;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings( "rawtypes" )
public class WsdlDataSourceTestStep extends WsdlTestStepWithProperties implements MutableTestPropertyHolder,
        DataSourceContainer, PropertyExpansionContainer, XPathReferenceContainer
{
	private final static Logger logger = LoggerFactory.getLogger( WsdlDataSourceTestStep.class );
	private final static MessageSupport messages = MessageSupport.getMessages( WsdlDataSourceTestStep.class );

	public final static String ICON_NAME = "/datasource_step.png";

	/**
	 * Event names passed to notifyPropertyChanged, each the class name plus a suffix, so listeners
	 * can tell which setting changed.
	 */
	public static final String SHARED = WsdlDataSourceTestStep.class.getName() + "@shared";
	public static final String RESTARTSHARED = WsdlDataSourceTestStep.class.getName() + "@restartShared";
	public static final String RESTARTONRUN = WsdlDataSourceTestStep.class.getName() + "@restartOnRun";
	public static final String PRELOAD = WsdlDataSourceTestStep.class.getName() + "@preload";
	public static final String FAILONEMPTY = WsdlDataSourceTestStep.class.getName() + "@failifempty";
	public static final String GOTOLOOPONEMPTY = WsdlDataSourceTestStep.class.getName() + "@gotoloopifempty";
	public static final String DATASOURCE = WsdlDataSourceTestStep.class.getName() + "@datasource";
	public static final String VALUES = WsdlDataSourceTestStep.class.getName() + "@values";

	/**
	 * Event names used by setRecordsPerIteration and setCompleteLastOperation when they report a
	 * change.
	 */
	public static final String RECORDING_PER_ITERATION_PROPERTY_NAME = "recordsPerIteration";
	public static final String DATASOURCE_TYPE_PROPERTY_NAME = "dataSourceType";

	public static final String COMPLETE_LAST_OPERATION_PROPERTY_NAME = "completeLastOperation";

	/**
	 * Used whenever the config is missing or holds zero or a negative count.
	 */
	public static final int DEFAULT_RECORDS_PER_ITERATION_VALUE = 1;

	/**
	 * Returned when there is no config, and written into the config the first time
	 * isCompleteLastOperation finds the value unset.
	 */
	public static final boolean DEFAULT_COMPLETE_LAST_OPERATION_VALUE = true;

	/**
	 * Splits a lookup name such as "city::2" into the property "city" and the record index 2;
	 * isCorrectPropertyName rejects property names containing it, so real names can't be mistaken
	 * for indexed lookups.
	 */
	public static final String MULTI_RECORD_INDEX_SEPARATOR = "::";



	/**
	 * One source per type created by setDataSource, so switching type and back restores the
	 * earlier instance with its settings; release frees them all.
	 */
	private Map<String, DataSource> dataSourceCache = new HashMap<String, DataSource>();
	private static final String stepsLabel = "Steps";
	/**
	 * Row counter value meaning "before the first row"; the shared code treats a stored counter
	 * equal to it as a sign that the source must be restarted and skipped to the start row.
	 */
	private static final int initialIndex = 0;
	/**
	 * Static, so every instance in the JVM serialises on it; steps of parallel load test threads
	 * can't interleave reads of a shared source and its stored row counter.
	 */
	private static final Object sharedLock = new Object();

	/**
	 * Keys into the load test context, fixed at construction from the step name at that time.
	 */
	private final String dataSourceKey;
	private final String currentRowIndexKey;
	private final String stepsKey;

	private DataSourceStepConfig config;
	private DataSource dataSource;
	/**
	 * Latest fetched row; null after prepare and before the first fetch, when every property
	 * handler returns null.
	 */
	private StringToStringMap currentValues;
	/**
	 * Cached copy of the config's property list; null means stale and getOrderedPropertyNames
	 * rebuilds it.
	 */
	private StringList orderedNames;
	private ImageIcon normalIcon;
	private ImageIcon failedIcon;
	/**
	 * Position in the source, counting rows skipped to reach the start row; in shared mode it is
	 * read from and written back to the load test context.
	 */
	private int rowIndex;
	/**
	 * Rows actually fetched since the last prepare, not counting skipped rows.
	 */
	private int rowCount;
	/**
	 * For each property name, the values of every record fetched in the current call to next, in
	 * fetch order; cleared at the start of each fetchRecords.
	 */
	private Map<String, List<String>> recordValues = new HashMap<String, List<String>>();

	public WsdlDataSourceTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );
		// Icons are only created for a step that is not part of a load test copy.
		if( !forLoadTest )
		{
			normalIcon = UISupport.createImageIcon( ICON_NAME );
			failedIcon = UISupport.createImageIcon( "/failed_datasource_step.png" );
			setIcon( normalIcon );
		}

		if( config.getConfig() != null )
		{
			// Existing config: each stored name becomes a property whose value is read from
			// currentValues by DataSourcePropertyHandler.
			this.config = ( DataSourceStepConfig )config.getConfig().changeType( DataSourceStepConfig.type );

			for( String name : this.config.getPropertyList() )
			{
				addProperty( new DefaultTestStepProperty( name, true, new DataSourcePropertyHandler(), this ) );
			}

			// An absent attribute is defaulted to true directly in the config, so no change event
			// fires during construction.
			if( this.config.xgetRestartOnRun() == null )
				this.config.setRestartOnRun( true );
		}
		else
		{
			// A brand-new step gets an empty config and restartOnRun switched on.
			this.config = ( DataSourceStepConfig )config.addNewConfig().changeType( DataSourceStepConfig.type );
			setRestartOnRun( true );
		}

		if( this.config.getDataSource() != null )
		{
			// The source is rebuilt from its stored config; without one dataSource stays null and
			// run, prepare and setDataSource handle that case.
			dataSource = DataSourceRegistry.get().build( this.config.getDataSource(), this );
		}

		// The name must be known first; for a step named "Rows" the keys become "datasource#Rows",
		// "datasource#RowsCURRENT_ROW_INDEX" and "datasource#RowsSteps".
		dataSourceKey = createDataSourceKey();
		currentRowIndexKey = dataSourceKey + "CURRENT_ROW_INDEX";
		stepsKey = dataSourceKey + stepsLabel;
	}

	/**
	 * With recordsPerIteration 3, "city::1" splits at the separator into container "city" and
	 * index 1, returning the second value fetched this iteration. Names without a separator, a
	 * non-numeric or out-of-range index, an unknown container or too few fetched records give
	 * null, and getProperty then falls back to an ordinary lookup.
	 */
	private TestProperty resolveIndexedProperty( String propertyName )
	{
		if( StringUtils.isNullOrEmpty( propertyName ) )
			return null;

		int delimiterPosition = propertyName.lastIndexOf( MULTI_RECORD_INDEX_SEPARATOR );
		// A position of 0 is rejected too, since the container id would be empty.
		if( delimiterPosition <= 0 )
			return null;

		// lastIndexOf means "a::b::2" is read as container "a::b" with index 2.
		String indexText = propertyName.substring( delimiterPosition + MULTI_RECORD_INDEX_SEPARATOR.length() );

		int index = -1;

		try
		{
			index = Integer.valueOf( indexText );
		}
		catch( Exception e )
		{
			logger.error( String.format(
					messages.get( "WsdlDataSourceTestStep.Errors.FailedToTranslateMultipleIndexIntoInt" ), indexText ) );
			return null;
		}

		// The range is checked against the configured count; the size check further down covers a
		// short final iteration that fetched fewer records.
		if( 0 > index || index >= getRecordsPerIteration() )
		{
			logger.error( String.format( messages.get( "WsdlDataSourceTestStep.Errors.IncorrectPropertyIndex.RecordId" ),
					index ) );
			return null;
		}

		String containerId = propertyName.substring( 0, delimiterPosition );
		if( !recordValues.containsKey( containerId ) )
			return null;

		List<String> values = recordValues.get( containerId );
		if( index >= values.size() )
		{
			logger.error( String.format(
					messages.get( "WsdlDataSourceTestStep.Errors.IncorrectPropertyIndex.ContainerId" ), index ) );
			return null;
		}

		String value = values.get( index );
		// The adapter holds the value as it was when looked up; it does not follow later fetches.
		return new DataSourceTestPropertyAdapter( containerId, value );
	}

	@Override
	public TestProperty getProperty( String name )
	{
		// Indexed lookup runs first, so a "name::n" request never reaches the ordinary property
		// map.
		TestProperty propertyFromIndexedContainer = resolveIndexedProperty( name );
		return propertyFromIndexedContainer != null ? propertyFromIndexedContainer : super.getProperty( name );
	}

	@Override
	public void resetConfigOnMove( TestStepConfig config )
	{
		super.resetConfigOnMove( config );
		// The moved step's config is re-typed and handed to the source, so the source keeps
		// writing into the step's current XML.
		this.config = ( DataSourceStepConfig )config.getConfig().changeType( DataSourceStepConfig.type );
		if( dataSource != null )
			dataSource.setConfig( this.config.getDataSource() );
	}

	@Override
	public TestStepResult run( TestCaseRunner runner, TestCaseRunContext context )
	{
		// Without a valid license a no-license result is returned before the timer starts; without
		// a data source the result carries only timing.
		if( !LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
			return createNoLicenseResult();

		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.startTimer();

		if( dataSource != null )
		{
			try
			{
				// Restarting runs finish and then prepare, so every run starts again from the
				// start row.
				if( isRestartOnRun() )
					restart( runner, context );

				if( orderedNames == null )
					orderedNames = getOrderedPropertyNames();

				// A step with no properties can't publish anything; the exception is caught below
				// and turns the result FAILED.
				if( orderedNames.isEmpty() )
				{
					throw new Exception(
							messages.get( "WsdlDataSourceTestStep.DataSource.MissingProperties.Error" ) );
				}

				// Goto-loop takes precedence when both empty flags are set; if neither is set an
				// empty source falls through to the OK branch below.
				if( !next( runner, context ) && ( isFailOnEmpty() || isGotoLoopOnEmpty() ) )
				{
					if( isGotoLoopOnEmpty() )
					{
						result.setStatus( TestStepResult.TestStepStatus.OK );

						// Scans only the steps after this one for a loop step naming this step,
						// then jumps past it; with this step at index 2 and its loop at 5 the
						// runner continues at 6, skipping the loop body.
						int cnt = context.getCurrentStepIndex() + 1;
						WsdlTestCase testCase = getTestCase();

						for( ; cnt < testCase.getTestStepCount(); cnt++ )
						{
							WsdlTestStep candidate = testCase.getTestStepAt( cnt );
							if( candidate instanceof WsdlDataSourceLoopTestStep )
							{
								WsdlDataSourceLoopTestStep loopStep = ( WsdlDataSourceLoopTestStep )candidate;
								if( loopStep.getDataSourceStep().equals( getName() ) )
								{
									runner.gotoStep( cnt + 1 );
									result.addMessage( String.format(
											messages.get( "WsdlDataSourceTestStep.DataSource.GoingToLoop.Information" ),
											loopStep.getName() ) );
									setIcon( normalIcon );
									break;
								}
							}
						}

						// The counter equals the step count only when the scan ended without
						// finding a matching loop step.
						if( cnt == testCase.getTestStepCount() )
						{
							result.setStatus( TestStepResult.TestStepStatus.FAILED );
							result.addMessage( messages
									.get( "WsdlDataSourceTestStep.DataSource.MissingLoopStep.ErrorMessage" ) );
							setIcon( failedIcon );
						}
					}
					else
					{
						result.setStatus( TestStepResult.TestStepStatus.FAILED );
						result.addMessage( messages
								.get( "WsdlDataSourceTestStep.DataSource.FailDueToMissingData.Error" ) );
						setIcon( failedIcon );
					}
				}
				else
				{
					result.setStatus( TestStepResult.TestStepStatus.OK );
					// Status stays OK here even when next returned false; the message only notes
					// that no row has been fetched yet.
					if( currentValues == null || currentValues.isEmpty() )
						result.addMessage( messages
								.get( "WsdlDataSourceTestStep.DataSource.MissingPropertyValues.Error" ) );

					setIcon( normalIcon );
				}
			}
			catch( Throwable e )
			{
				e.printStackTrace();
				result.setStatus( TestStepResult.TestStepStatus.FAILED );
				result.setError( e );
				setIcon( failedIcon );
			}
		}

		result.stopTimer();
		return result;
	}

	/**
	 * finish is skipped without a source, but prepare then throws because no source is specified.
	 */
	public void restart( TestCaseRunner runner, TestCaseRunContext context ) throws Exception
	{
		if( dataSource != null )
			finish( runner, context );

		prepare( runner, context );
	}

	public boolean isShared()
	{
		return config.getShared();
	}

	public boolean isRestartShared()
	{
		return config.getRestartShared();
	}

	/**
	 * Writes the flag and fires SHARED only when the value differs; the other flag setters below
	 * follow the same pattern.
	 */
	public void setShared( boolean restart )
	{
		boolean old = isShared();
		if( restart != old )
		{
			config.setShared( restart );
			notifyPropertyChanged( SHARED, old, restart );
		}
	}

	public void setRestartShared( boolean restart )
	{
		boolean old = isRestartShared();
		if( restart != old )
		{
			config.setRestartShared( restart );
			notifyPropertyChanged( RESTARTSHARED, old, restart );
		}
	}

	public boolean isRestartOnRun()
	{
		return config.getRestartOnRun();
	}

	public void setRestartOnRun( boolean restart )
	{
		boolean old = isRestartOnRun();
		if( restart != old )
		{
			config.setRestartOnRun( restart );
			notifyPropertyChanged( RESTARTONRUN, old, restart );
		}
	}

	public boolean isFailOnEmpty()
	{
		return config.getFailOnEmpty();
	}

	public void setFailOnEmpty( boolean fail )
	{
		boolean old = isFailOnEmpty();
		if( fail != old )
		{
			config.setFailOnEmpty( fail );
			notifyPropertyChanged( FAILONEMPTY, old, fail );
		}
	}

	public boolean isGotoLoopOnEmpty()
	{
		return config.getGotoLoopOnEmpty();
	}

	public void setGotoLoopOnEmpty( boolean gotoLoop )
	{
		boolean old = isGotoLoopOnEmpty();
		if( gotoLoop != old )
		{
			config.setGotoLoopOnEmpty( gotoLoop );
			notifyPropertyChanged( GOTOLOOPONEMPTY, old, gotoLoop );
		}
	}

	public boolean isPreload()
	{
		return config.getPreload();
	}

	public void setPreload( boolean restart )
	{
		boolean old = isPreload();
		if( restart != old )
		{
			config.setPreload( restart );
			notifyPropertyChanged( PRELOAD, old, restart );
		}
	}

	/**
	 * Start and end rows are stored as raw text and expanded against the run context each time
	 * they are used, so they may hold property expansions.
	 */
	public String getEndRow()
	{
		return config.getEndRow();
	}

	public void setEndRow( String endRow )
	{
		config.setEndRow( endRow );
	}

	public String getStartRow()
	{
		return config.getStartRow();
	}

	public void setStartRow( String startRow )
	{
		config.setStartRow( startRow );
	}

	/**
	 * A stored value of zero or less is reported as 1.
	 */
	public int getRecordsPerIteration()
	{
		if( config == null )
		{
			return DEFAULT_RECORDS_PER_ITERATION_VALUE;
		}
		int val = config.getRecordsPerIteration();
		return val > 0 ? val : DEFAULT_RECORDS_PER_ITERATION_VALUE;
	}

	/**
	 * Values of zero or less are logged and ignored, keeping the old setting; a change event fires
	 * even when the value is unchanged.
	 */
	public void setRecordsPerIteration( int value )
	{
		if( value <= 0 )
		{
			String errorMessage = String
					.format( messages.get( "WsdlDataSourceTestStep.Errors.InvalidValue" ), value );
			logger.error( errorMessage );
			return;
		}

		int oldValue = getRecordsPerIteration();
		if( config != null )
		{
			config.setRecordsPerIteration( value );
		}
		notifyPropertyChanged( RECORDING_PER_ITERATION_PROPERTY_NAME, oldValue, value );
	}

	/**
	 * The first read of an unset value writes the default into the config, so reading can change
	 * what is saved.
	 */
	public boolean isCompleteLastOperation()
	{
		if( config == null )
		{
			return DEFAULT_COMPLETE_LAST_OPERATION_VALUE;
		}

		boolean isSet = config.isSetCompleteLastOperation();
		if( !isSet )
		{
			config.setCompleteLastOperation( DEFAULT_COMPLETE_LAST_OPERATION_VALUE );
			return config.getCompleteLastOperation();
		}
		else
		{
			return config.getCompleteLastOperation();
		}
	}

	public void setCompleteLastOperation( boolean value )
	{
		boolean oldValue = isCompleteLastOperation();
		config.setCompleteLastOperation( value );
		notifyPropertyChanged( COMPLETE_LAST_OPERATION_PROPERTY_NAME, oldValue, value );
	}

	@Override
	public TestProperty removeProperty( String name )
	{
		// The index in the config list is used for removal, so the config and the property map
		// drop the same entry.
		int ix = indexOfProperty( name );
		if( ix >= 0 )
		{
			orderedNames = null;
			config.removeProperty( ix );
			return super.deleteProperty( name, true );
		}

		return null;
	}

	@Override
	public void removeProperties( List<String> names )
	{
		// Each deletion is silent; a single batch event for all names is fired at the end.
		for( String name : names )
		{
			int ix = indexOfProperty( name );
			if( ix >= 0 )
			{
				orderedNames = null;
				config.removeProperty( ix );
				super.deleteProperty( name, false );
			}
		}

		firePropertiesRemoved( names );
	}

	private int indexOfProperty( String name )
	{
		return config.getPropertyList().indexOf( name );
	}

	@Override
	public TestProperty addProperty( String name )
	{
		// A duplicate name returns null and leaves config and properties untouched.
		if( !hasProperty( name ) )
		{
			config.addNewProperty().setStringValue( name );

			DefaultTestStepProperty property = new DefaultTestStepProperty( name, true,
					new DataSourcePropertyHandler(), this );
			super.addProperty( property );

			orderedNames = null;
			firePropertyAdded( name );
			return property;
		}
		else
			return null;
	}

	@Override
	public void addProperties( List<String> names )
	{
		for( String name : names )
		{
			config.addNewProperty().setStringValue( name );
			super.addProperty( new DefaultTestStepProperty( name, true, new DataSourcePropertyHandler(), this ) );
			orderedNames = null;
		}

		firePropertiesAdded( names );
	}

	@Override
	public void finish( TestCaseRunner runner, TestCaseRunContext context )
	{
		super.finish( runner, context );

		if( dataSource == null )
			return;

		DataSource ds = null;

		// In shared mode the step leaves the registered set; only the last step to leave, and only
		// once the load test runner has stopped, finishes the shared source, so other threads can
		// keep reading it.
		if( usesSharedLoadContext( context ) )
		{
			LoadTestRunContext loadTestContext = ( LoadTestRunContext )context.getProperty( "LoadTestContext" );
			synchronized( sharedLock )
			{
				@SuppressWarnings( "unchecked" )
				Set<WsdlDataSourceTestStep> steps = ( Set<WsdlDataSourceTestStep> )loadTestContext
						.getProperty( stepsKey );
				if( steps != null )
				{
					steps.remove( this );
					if( steps.isEmpty() && !loadTestContext.getLoadTestRunner().isRunning() )
						ds = ( DataSource )loadTestContext.getProperty( dataSourceKey );
				}
			}
		}
		else
			ds = dataSource;

		if( ds != null )
			ds.finish( runner, context );
	}

	public int getCurrentRow()
	{
		return rowIndex;
	}

	@Override
	public void prepare( TestCaseRunner runner, TestCaseRunContext context ) throws Exception
	{
		// Counters and values are reset before anything can throw, so nothing from an earlier run
		// stays visible.
		currentValues = null;
		rowIndex = initialIndex;
		rowCount = 0;

		if( dataSource == null )
			throw new Exception( String.format(
					messages.get( "WsdlDataSourceTestStep.DataSource.NotSpecified.Error" ), getName() ) );

		if( usesSharedLoadContext( context ) )
			initSharedDataSource( runner, context );
		else
		{
			dataSource.prepare( runner, context, getOrderedPropertyNames() );
			// Preloading reads the whole source now and skips to the start row here, which is why
			// fetchNextUnshared skips that step when preload is on.
			if( isPreload() )
			{
				dataSource.load( runner, context, getOrderedPropertyNames() );
				if( !skipToStartRow( runner, context, dataSource ) )
					throw new Exception(
							messages.get( "WsdlDataSourceTestStep.DataSource.FirstRowSettingFail" ) );
			}
		}

		// The superclass prepare runs only after the source is ready.
		super.prepare( runner, context );
	}

	/**
	 * The first step to arrive prepares its own source and publishes it with a one-element step
	 * set; later steps replace their own dataSource field with the published one and join the set.
	 * In both cases a counter still at the initial index means the source is restarted and skipped
	 * to the start row before the counter is stored.
	 */
	private void initSharedDataSource( TestCaseRunner runner, TestCaseRunContext context ) throws Exception
	{
		synchronized( sharedLock )
		{
			LoadTestRunContext loadTestContext = ( LoadTestRunContext )context.getProperty( "LoadTestContext" );
			if( loadTestContext.hasProperty( dataSourceKey ) )
			{
				dataSource = ( DataSource )loadTestContext.getProperty( dataSourceKey );
				// An exhausted shared source is reopened only when restartShared is on.
				if( dataSource.isExhausted() && isRestartShared() )
				{
					dataSource.finish( runner, context );
					dataSource.prepare( runner, context, getOrderedPropertyNames() );
					if( isPreload() )
					{
						logger.debug( messages
								.get( "WsdlDataSourceTestStep.DataSource.ReloadingDataSource.DebugMessage" ) );
						restartDataSource( runner, context, dataSource );
					}
				}

				rowIndex = readCurrentRow( loadTestContext );

				if( getCurrentRow() == initialIndex )
				{
					restartDataSource( runner, context, dataSource );
					storeCurrentRow( loadTestContext, getCurrentRow() );
				}

				@SuppressWarnings( "unchecked" )
				Set<WsdlDataSourceTestStep> steps = ( Set<WsdlDataSourceTestStep> )loadTestContext
						.getProperty( stepsKey );
				steps.add( this );
			}
			else
			{
				dataSource.prepare( runner, context, getOrderedPropertyNames() );
				if( isPreload() )
				{
					logger.debug( messages
							.get( "WsdlDataSourceTestStep.DataSource.LoadingDataInPrepare.DebugMessage" ) );
					dataSource.load( runner, context, getOrderedPropertyNames() );
				}

				Set<WsdlDataSourceTestStep> steps = new HashSet<WsdlDataSourceTestStep>();
				steps.add( this );
				loadTestContext.setProperty( dataSourceKey, dataSource );
				loadTestContext.setProperty( stepsKey, steps );
				rowIndex = readCurrentRow( loadTestContext );

				if( getCurrentRow() == initialIndex )
				{
					restartDataSource( runner, context, dataSource );
					storeCurrentRow( loadTestContext, getCurrentRow() );
				}
			}
		}
	}

	private boolean fetchNextRecord( TestCaseRunner runner, TestCaseRunContext context ) throws Exception
	{
		if( usesSharedLoadContext( context ) )
		{
			return fetchNextShared( runner, context );
		}
		return fetchNextUnshared( runner, context );
	}

	/**
	 * Loads lazily when not preloaded and resets the counter, because loading starts over at the
	 * first row.
	 */
	private boolean fetchNextUnshared( TestCaseRunner runner, TestCaseRunContext context ) throws Exception
	{
		if( !dataSource.isLoaded() )
		{
			dataSource.load( runner, context, getOrderedPropertyNames() );
			rowIndex = initialIndex;
		}

		// On the first fetch without preload the start row is reached by reading and discarding
		// rows; with start row "2" two rows are dropped and rowIndex becomes 2.
		if( rowIndex == initialIndex && !isPreload() && !skipToStartRow( runner, context, dataSource ) )
			throw new Exception( messages.get( "WsdlDataSourceTestStep.DataSource.FirstRowSettingFail" ) );

		// With start row 2 and end row 4, rows at indices 2, 3 and 4 are returned and the fourth
		// call stops because rowIndex is 5.
		if( isEndRowReached( context ) )
			return false;

		StringToStringMap values = null;
		// Locking the source object keeps concurrent callers holding the same instance from
		// interleaving next calls.
		synchronized( dataSource )
		{
			values = dataSource.next( runner, context, getOrderedPropertyNames() );
		}
		if( values == null )
			return false;

		// Transforms run before publication, so listeners and handlers only ever see transformed
		// values.
		applyValueTransforms( context, values );
		setCurrentValues( values );
		rowIndex++;
		rowCount++;
		return true;
	}

	/**
	 * The local variable shadows the field: the shared source is looked up in the load test
	 * context on every call, and the row counter is read from and written back to it, so every
	 * step sharing the source advances one common position.
	 */
	private boolean fetchNextShared( TestCaseRunner runner, TestCaseRunContext context ) throws Exception
	{
		synchronized( sharedLock )
		{
			LoadTestRunContext loadTestContext = ( LoadTestRunContext )context.getProperty( "LoadTestContext" );
			DataSource dataSource = ( DataSource )loadTestContext.getProperty( dataSourceKey );

			if( dataSource == null )
			{
				logger.debug( String.format(
						messages.get( "WsdlDataSourceTestStep.DataSource.SharedDataSource.NotFound.Error" ),
						dataSourceKey, getName() ) );
				return false;
			}

			// A published source that isn't loaded yet is restarted and the reset counter stored
			// for the other steps.
			if( !dataSource.isLoaded() )
			{
				restartDataSource( runner, context, dataSource );
				storeCurrentRow( loadTestContext, getCurrentRow() );
			}

			rowIndex = readCurrentRow( loadTestContext );

			// Past the end row the source wraps to the start row when restartShared is on;
			// otherwise no more rows are returned.
			if( isEndRowReached( context ) )
			{
				if( !isRestartShared() )
					return false;
				else
				{
					restartDataSource( runner, context, dataSource );
					storeCurrentRow( loadTestContext, getCurrentRow() );
				}
			}

			StringToStringMap values = dataSource.next( runner, context, getOrderedPropertyNames() );
			// An exhausted source is restarted only while a load test of this test case is still
			// running, so a finished load test doesn't loop again.
			if( values == null && isRestartShared() )
			{
				if( SoapUI.getTestMonitor().hasRunningLoadTest( getTestCase() ) )
				{
					restartDataSource( runner, context, dataSource );
					values = dataSource.next( runner, context, getOrderedPropertyNames() );
				}
			}

			// The counter is advanced and stored before the null check, so the next caller reads
			// the updated position.
			rowIndex++;
			rowCount++;
			storeCurrentRow( loadTestContext, getCurrentRow() );
			if( values == null )
				return false;

			applyValueTransforms( context, values );
			setCurrentValues( values );

			return true;
		}
	}

	private boolean usesSharedLoadContext( TestCaseRunContext context )
	{
		// Both the shared flag and a load test context are required; outside a load test the
		// shared flag has no effect.
		if( isShared() && context.hasProperty( "LoadTestContext" ) )
			return true;

		return false;
	}

	private void storeCurrentRow( LoadTestRunContext loadTestContext, int idx )
	{
		// Without a context nothing is stored; readCurrentRow then reports the initial index.
		if( loadTestContext == null )
			return;

		loadTestContext.setProperty( currentRowIndexKey, idx );
	}

	private int readCurrentRow( LoadTestRunContext loadTestContext )
	{
		if( loadTestContext == null )
			return initialIndex;

		// A missing key reads as the initial index, which callers treat as "restart and skip to
		// start row".
		if( loadTestContext.hasProperty( currentRowIndexKey ) )
			return ( Integer )loadTestContext.getProperty( currentRowIndexKey );
		else
			return initialIndex;
	}

	private boolean isEndRowReached( TestCaseRunContext context )
	{
		// Empty or non-numeric end rows parse to -1, meaning no limit; the end row itself is still
		// read, and only rowIndex 5 ends a range with end row 4.
		int endRow = StringUtils.parseInt( PropertyExpander.expandProperties( context, getEndRow() ), -1 );
		if( endRow != -1 && rowIndex > endRow )
			return true;

		return false;
	}

	/**
	 * Full cycle of finish, prepare and load, then the counter is reset and rows skipped to the
	 * start row; fails when the source ends before the start row.
	 */
	private void restartDataSource( TestCaseRunner runner, TestCaseRunContext context, DataSource dataSource )
			throws Exception
	{
		logger.debug( messages.get( "WsdlDataSourceTestStep.DataSource.Restarting.Information" ) );
		dataSource.finish( runner, context );
		dataSource.prepare( runner, context, getOrderedPropertyNames() );
		dataSource.load( runner, context, getOrderedPropertyNames() );
		rowIndex = initialIndex;
		if( !skipToStartRow( runner, context, this.dataSource ) )
			throw new Exception( messages.get( "WsdlDataSourceTestStep.DataSource.FirstRowSettingFail" ) );
	}

	private void setCurrentValues( StringToStringMap values )
	{
		StringToStringMap oldValues = currentValues;
		currentValues = values;
		currentValues.setEqualsOnThis( true );
		if( oldValues != null )
			oldValues.setEqualsOnThis( true );

		// The VALUES event carries both the previous and the new row.
		notifyPropertyChanged( VALUES, oldValues, currentValues );
	}

	/**
	 * Order is expand, then trim, then entitize, so whitespace introduced by an expanded value is
	 * trimmed and expanded content is entitized as well; only values of existing keys are
	 * replaced.
	 */
	private void applyValueTransforms( TestCaseRunContext context, StringToStringMap values )
	{
		boolean trimValues = isTrimValues();
		boolean entitizeValues = isEntitizeValues();
		boolean expandProperties = isExpandProperties();

		if( !trimValues && !entitizeValues && !expandProperties )
			return;

		for( String key : values.keySet() )
		{
			String value = values.get( key );
			if( expandProperties )
				value = PropertyExpander.expandProperties( context, value );

			if( trimValues )
				value = value.trim();

			if( entitizeValues )
				value = XmlUtils.entitize( value );

			values.put( key, value );
		}
	}



	/**
	 * Appends the current row's value for every property, adding a list the first time a name is
	 * seen; always returns true.
	 */
	private boolean recordCurrentValues()
	{
		for( String propertyName : getOrderedPropertyNames() )
		{
			if( !recordValues.containsKey( propertyName ) )
			{
				recordValues.put( propertyName, new ArrayList<String>() );
			}
			recordValues.get( propertyName ).add( currentValues.get( propertyName ) );
		}
		return true;
	}

	/**
	 * With a request for 3 records and 2 rows left, two records are stored and 2 is returned; a
	 * source already at its end returns 0.
	 */
	private int fetchRecords( TestCaseRunner runner, TestCaseRunContext context, int recordsAmount ) throws Exception
	{
		recordValues.clear();
		for( int i = 0; i < recordsAmount; i++ )
		{
			if( !fetchNextRecord( runner, context ) )
				return i;
			recordCurrentValues();
		}
		return recordsAmount;

	}

	/**
	 * No record means false; a short batch logs a warning and returns isCompleteLastOperation,
	 * true by default so the last partial batch still runs; a full batch returns true.
	 */
	public boolean next( TestCaseRunner runner, TestCaseRunContext context ) throws Exception
	{
		int recordPerIteration = getRecordsPerIteration();

		int fetchedRecords = fetchRecords( runner, context, recordPerIteration );

		if( fetchedRecords <= 0 )
			return false;

		if( fetchedRecords < recordPerIteration )
		{
			logger.warn( messages
					.get( "WsdlDataSourceTestStep.Warnings.FailedToGetRequiredNumberOfRecords" ) );
			return isCompleteLastOperation();
		}

		if( fetchedRecords == recordPerIteration )
		{
			return true;
		}

		return false;
	}

	public boolean isEntitizeValues()
	{
		return config.getEntitizeValues();
	}

	public void setEntitizeValues( boolean entitize )
	{
		config.setEntitizeValues( entitize );
	}

	public boolean isTrimValues()
	{
		return config.getTrimValues();
	}

	public void setTrimValues( boolean trim )
	{
		config.setTrimValues( trim );
	}

	public boolean isExpandProperties()
	{
		return config.getExpandProperties();
	}

	public void setExpandProperties( boolean expand )
	{
		config.setExpandProperties( expand );
	}

	public int getRowCount()
	{
		return rowCount;
	}

	private boolean skipToStartRow( TestCaseRunner runner, TestCaseRunContext context, DataSource dataSource )
			throws Exception
	{
		if( dataSource == null )
			return false;

		// Start rows that are empty or not numbers parse to 0, so nothing is skipped; rows are
		// read with no property names and discarded.
		int startRow = StringUtils.parseInt( PropertyExpander.expandProperties( context, getStartRow() ), 0 );

		// Already at or past the start row, returns true without reading.
		while( rowIndex < startRow )
		{
			StringToStringMap values = dataSource.next( runner, context, null );
			if( values == null )
				return false;

			rowIndex++;
		}

		return true;
	}

	@Override
	public boolean repositionAtStartRow( TestCaseRunner runner, TestCaseRunContext context ) throws Exception
	{
		if( dataSource == null )
			return false;

		// Rows are skipped again from the initial index against the current source.
		rowIndex = initialIndex;
		return skipToStartRow( runner, context, dataSource );
	}

	private String createDataSourceKey()
	{
		return "datasource#" + getName();
	}

	private final class DataSourcePropertyHandler extends DefaultTestStepProperty.PropertyHandlerAdapter
	{
		/**
		 * Values are read live from the latest row by property name; null before the first fetch
		 * or when the row lacks the name.
		 */
		public String getValue( DefaultTestStepProperty property )
		{
			return currentValues == null ? null : currentValues.get( property.getName() );
		}
	}

	@Override
	public DataSource getDataSource()
	{
		return dataSource;
	}

	@Override
	public DataSource setDataSource( String type )
	{
		DataSource old = dataSource;

		// Asking for the current type returns it unchanged and fires no event.
		if( dataSource != null && dataSource.getType().equals( type ) )
			return dataSource;

		// A cached instance comes back with its earlier settings; otherwise the new source is
		// created and cached.
		if( dataSourceCache.containsKey( type ) )
		{
			dataSource = dataSourceCache.get( type );
		}
		else
		{
			dataSource = DataSourceRegistry.get().create( type, this );
			dataSourceCache.put( type, dataSource );
		}

		notifyPropertyChanged( DATASOURCE, old, dataSource );
		return dataSource;
	}

	public String getDataSourceType()
	{
		// Falls back to a localized "unknown" label when no source is set.
		return dataSource != null ? dataSource.getType() : messages
				.get( "WsdlDataSourceTestStep.DataSource.UnknownType" );
	}

	@Override
	public int getPropertyCount()
	{
		// Counted from the config, so it matches the names in getPropertyNameAt.
		return config.sizeOfPropertyArray();
	}

	public String getPropertyNameAt( int ix )
	{
		return config.getPropertyList().get( ix );
	}

	public void setPropertyNameAt( int ix, String name )
	{
		renameProperty( getPropertyNameAt( ix ), name );
	}

	public DataSourceStepConfig getDataSourceStepConfig()
	{
		return config;
	}

	@Override
	public DataSourceContainerConfig getDataSourceContainerConfig()
	{
		return config;
	}

	@Override
	public String[] getPropertyNames()
	{
		return getOrderedPropertyNames().toStringArray();
	}

	@Override
	public StringList getOrderedPropertyNames()
	{
		// Rebuilt lazily; each add, remove, rename and move clears it.
		if( orderedNames == null )
			orderedNames = new StringList( config.getPropertyList() );

		return orderedNames;
	}

	@Override
	public void beforeSave()
	{
		super.beforeSave();

		// Only AbstractDataSource subtypes are asked to write their settings back before saving.
		if( dataSource instanceof AbstractDataSource )
		{
			( ( AbstractDataSource )dataSource ).saveConfig();
		}
	}

	@Override
	public PropertyExpansion[] getPropertyExpansions()
	{
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
		// Start and end row text is scanned together with whatever expansions the source itself
		// reports.
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, "startRow" ) );
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, "endRow" ) );

		if( dataSource != null )
		{
			PropertyExpansion[] list = dataSource.getPropertyExpansions();
			if( list != null )
				result.addAll( Arrays.asList( list ) );
		}

		return result.toArray( new PropertyExpansion[result.size()] );
	}

	@Override
	public XPathReference[] getXPathReferences()
	{
		// Returns null when the source does not offer XPath references.
		if( dataSource instanceof XPathReferenceContainer )
			return ( ( XPathReferenceContainer )dataSource ).getXPathReferences();

		return null;
	}

	@Override
	public void resolve( ResolveContext<?> context )
	{
		super.resolve( context );

		if( dataSource != null )
			dataSource.resolve( context );
	}

	@Override
	protected void addExternalDependencies( List<ExternalDependency> dependencies )
	{
		super.addExternalDependencies( dependencies );

		if( dataSource != null )
			dataSource.addExternalDependency( dependencies );
	}

	/**
	 * Returns an error message, or null when the name is acceptable; the separator ban keeps plain
	 * names from being read as indexed lookups by getProperty.
	 */
	public static String isCorrectPropertyName( String newName, WsdlDataSourceTestStep wsdlDataSourceTestStep )
	{
		if( newName.contains( MULTI_RECORD_INDEX_SEPARATOR ) )
		{
			return String.format(
					WsdlDataSourceTestStep.messages
							.get( "WsdlDataSourceTestStep.Errors.InvalidPropertyName" ), MULTI_RECORD_INDEX_SEPARATOR );
		}

		if( wsdlDataSourceTestStep.getProperty( newName ) != null )
		{
			return String.format(
					WsdlDataSourceTestStep.messages
							.get( "WsdlDataSourceTestStep.Errors.PropertyAlreadyExists" ), newName );
		}

		return null;
	}

	@Override
	public boolean renameProperty( String oldName, String newName )
	{
		// An unknown old name returns false with no change.
		int index = indexOfProperty( oldName );
		if( index == -1 )
			return false;

		String errorMessage = isCorrectPropertyName( newName, this );
		if( StringUtils.hasContent( errorMessage ) )
		{
			logger.warn( String.format(
					messages.get( "WsdlDataSourceTestStep.Warnings.FailedToRenameProperty" ), errorMessage ) );
			return false;
		}

		oldName = getPropertyNameAt( index );

		// The config list is updated first, then references in the test case are rewritten and a
		// rename event fired.
		config.getPropertyList().set( index, newName );
		orderedNames = null;

		PropertyExpansionUtils
				.renameProperty( ( DefaultTestStepProperty )getProperty( oldName ), newName, getTestCase() );
		propertyRenamed( oldName );

		return true;
	}

	@Override
	public void moveProperty( String name, int newIndex )
	{
		int index = indexOfProperty( name );
		if( index == -1 )
			return;

		// The target is clamped into range; with 3 properties a move to 7 becomes 2, and after
		// removal the count is 2, so the name is appended at the end.
		if( newIndex < 0 )
			newIndex = 0;
		else if( newIndex >= getPropertyCount() )
			newIndex = getPropertyCount() - 1;

		config.removeProperty( index );
		if( newIndex < getPropertyCount() )
			config.insertNewProperty( newIndex ).setStringValue( name );
		else
			config.addNewProperty().setStringValue( name );

		orderedNames = null;
		super.moveProperty( name, newIndex );
	}

	@Override
	public void setPreparedProperties( StringToStringMap preparedProperties )
	{
		StringToStringMap oldPreparedProperties = getPreparedProperties();
		// Stored as XML in the step settings; the event carries old and new maps.
		getSettings().setString( DB_PREPARED_PROPERTIES_PROPERTY, preparedProperties.toXml() );
		notifyPropertyChanged( DB_PREPARED_PROPERTIES_PROPERTY, oldPreparedProperties, preparedProperties );
	}

	@Override
	public MutableTestPropertyHolder getTestPropertyHolder()
	{
		return this;
	}

	@Override
	public StringToStringMap getPreparedProperties()
	{
		return StringToStringMap.fromXml( getSettings().getString( DB_PREPARED_PROPERTIES_PROPERTY, null ) );
	}

	@Override
	public DatabaseConnectionContainer getDatabaseConnectionContainer()
	{
		WsdlProjectPro project = ( WsdlProjectPro )getTestCase().getTestSuite().getProject();
		DatabaseConnectionContainer connectionContainer = project.getDatabaseConnectionContainer();

		// In environment mode the connection string of the same-named connection in the active
		// environment is copied onto the project's connection before the container is returned;
		// this path requires the source to be a DBDataSource.
		if( project.isEnvironmentMode() )
		{
			String connectionName = ( ( DBDataSource )dataSource ).getDbConnectionName();
			if( StringUtils.hasContent( connectionName ) )
			{
				DatabaseConnection connection = ( ( EnvironmentImpl )project.getActiveEnvironment() )
						.getDatabaseConnectionContainer().getDatabaseConnectionByName( connectionName );
				if( connection != null )
				{
					String connectionString = connection.getConnectionString();
					connectionContainer.getDatabaseConnectionByName( connectionName ).setConnectionString( connectionString );
				}
			}

		}

		return connectionContainer;
	}

	public void afterCreateFromGUI()
	{
		new DataSourcePropertiesPopulator( this, SoapUI.getSoapUICore().getSettings() ).perform();
	}

	@Override
	public void release()
	{
		super.release();
		// Every cached source is released and the cache emptied.
		for( DataSource ds : dataSourceCache.values() )
		{
			ds.release();
		}
		dataSourceCache.clear();
	}

	/**
	 * Read-only view of one indexed record, named by the container id without the index. Only the
	 * name and value accessors return data; the others log an error and return null or false.
	 */
	class DataSourceTestPropertyAdapter implements TestProperty
	{
		private final String propertyName;
		private final String propertyValue;

		DataSourceTestPropertyAdapter( String propertyName, String propertyValue )
		{
			this.propertyName = propertyName;
			this.propertyValue = propertyValue;
		}

		@Override
		public String getName()
		{
			return propertyName;
		}

		@Override
		public String getDescription()
		{
			logger.error( messages.get( "WsdlDataSourceTestStep.Errors.Stub" ) );
			return null;
		}

		@Override
		public String getValue()
		{
			return propertyValue;
		}

		@Override
		public String getDefaultValue()
		{
			return propertyValue;
		}

		@Override
		public void setValue( String value )
		{
			logger.error( messages.get( "WsdlDataSourceTestStep.Errors.Stub" ) );
		}

		@Override
		public boolean isReadOnly()
		{
			logger.error( messages.get( "WsdlDataSourceTestStep.Errors.Stub" ) );
			return false;
		}

		@Override
		public QName getType()
		{
			logger.error( messages.get( "WsdlDataSourceTestStep.Errors.Stub" ) );
			return null;
		}

		@Override
		public ModelItem getModelItem()
		{
			logger.error( messages.get( "WsdlDataSourceTestStep.Errors.Stub" ) );
			return null;
		}

		@Override
		public boolean isRequestPart()
		{
			logger.error( messages.get( "WsdlDataSourceTestStep.Errors.Stub" ) );
			return false;
		}

		@Override
		public SchemaType getSchemaType()
		{
			logger.error( messages.get( "WsdlDataSourceTestStep.Errors.Stub" ) );
			return null;
		}
	}
}
