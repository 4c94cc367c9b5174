package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.config.AssertionEntryConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionEntryListener;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.support.MessageExchangeUtil;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of an Assertion TestStep: an assertion over a property of a source item (the project, the test suite, the
 * test case or a preceding test step), or a group of entries joined by a boolean operator.
 */
public class AssertionEntry implements AssertionEntryMarker
{
	public static final String RESPONSE_PROPERTY = "Response";

	private AssertionEntryConfig config;
	private final AssertionTestStep assertionTestStep;
	private final WsdlMessageAssertion assertion;
	private AssertionStatus status = AssertionStatus.UNKNOWN;
	private MessageExchange messageExchange;
	private TestCaseRunContext testRunContext;
	private final List<AssertionEntryListener> listeners = new ArrayList<AssertionEntryListener>();

	public AssertionEntry( AssertionEntryConfig config, AssertionTestStep assertionTestStep )
	{
		this.config = config;
		this.assertionTestStep = assertionTestStep;

		// a group asserts through the step; an assertion asserts the property of its source
		Assertable assertable = GroupAssertion.ID.equals( config.getAssertion().getType() ) ? assertionTestStep
				: new AssertionEntrySource( findSource(), config.getPropertyName(), assertionTestStep );
		assertion = ( WsdlMessageAssertion )TestAssertionRegistry.getInstance().buildAssertion( config.getAssertion(),
				assertable );
		if( assertion == null )
			throw new IllegalArgumentException( "No assertion of type [" + config.getAssertion().getType()
					+ "] is registered" );
	}

	/**
	 * Builds a new entry with an assertion of the given type over the property of the source.
	 */
	public static AssertionEntry buildAssertionEntry( String type, String name, boolean group,
			AssertionTestStep assertionTestStep, TestModelItem source, String propertyName, AssertionEntryMarker parent )
	{
		AssertionEntryConfig entryConfig = AssertionEntryConfig.Factory.newInstance();
		entryConfig.setId( ModelSupport.generateModelItemID() );
		entryConfig.setSourceId( group ? assertionTestStep.getId() : source.getId() );
		entryConfig.setPropertyName( propertyName );

		TestAssertionConfig assertionConfig = entryConfig.addNewAssertion();
		assertionConfig.setType( group ? GroupAssertion.ID : type );
		assertionConfig.setName( name );
		assertionConfig.setId( ModelSupport.generateModelItemID() );

		return new AssertionEntry( entryConfig, assertionTestStep );
	}

	private TestModelItem findSource()
	{
		String sourceId = config.getSourceId();
		if( sourceId == null || sourceId.equals( assertionTestStep.getId() ) )
			return assertionTestStep;

		ModelItem item = ModelSupport.findModelItemById( sourceId, assertionTestStep.getProject() );
		return item instanceof TestModelItem ? ( TestModelItem )item : null;
	}

	public AssertionEntryConfig getConfig()
	{
		return config;
	}

	public String getId()
	{
		return config.getId();
	}

	public WsdlMessageAssertion getAssertion()
	{
		return assertion;
	}

	public String getAssertionName()
	{
		return assertion.getName();
	}

	public AssertionTestStep getAssertionTestStep()
	{
		return assertionTestStep;
	}

	public boolean isGroup()
	{
		return assertion instanceof GroupAssertion;
	}

	private GroupAssertion group()
	{
		return ( GroupAssertion )assertion;
	}

	public String getSourceId()
	{
		return config.getSourceId() == null ? "" : config.getSourceId();
	}

	/**
	 * The item whose property is asserted, looked up by its id; null when it is gone.
	 */
	public TestModelItem getSource()
	{
		return findSource();
	}

	public String getSourceName()
	{
		TestModelItem source = getSource();
		return source == null ? "" : source.getName();
	}

	public String getPropertyName()
	{
		return config.getPropertyName();
	}

	/**
	 * The group entry that holds this entry, null for an entry at the top level of the step.
	 */
	public AssertionEntry getParent()
	{
		for( AssertionEntry groupEntry : assertionTestStep.getAssertionGroups() )
		{
			if( ( ( GroupAssertion )groupEntry.getAssertion() ).containsAssertion( this ) )
				return groupEntry;
		}
		return null;
	}

	/**
	 * The entries of a group, null for a plain assertion.
	 */
	public List<AssertionEntry> getChildList()
	{
		return isGroup() ? group().getAssertionList() : null;
	}

	public int getChildCount()
	{
		return isGroup() ? group().getAssertionList().size() : 0;
	}

	/**
	 * The group, among this one and its inner groups, that directly holds the entry; null if none does.
	 */
	public AssertionEntry getParentForEntry( AssertionEntry entry )
	{
		if( !isGroup() )
			return null;
		if( group().containsAssertion( entry ) )
			return this;
		return group().getParentForEntry( entry );
	}

	public List<AssertionEntry> getInnerGroups()
	{
		return getInnerGroups( null );
	}

	/**
	 * The groups nested in this group at any depth, leaving out the given entry and what it holds.
	 */
	public List<AssertionEntry> getInnerGroups( AssertionEntry entryToSkip )
	{
		List<AssertionEntry> result = new ArrayList<AssertionEntry>();
		if( isGroup() )
		{
			for( AssertionEntry child : getChildList() )
			{
				if( child.isGroup() && !child.equals( entryToSkip ) )
				{
					result.addAll( child.getInnerGroups( entryToSkip ) );
					result.add( child );
				}
			}
		}
		return result;
	}

	public void removeFromGroup( AssertionEntry entry )
	{
		group().fireAssertionEntryRemoved( entry, this );
		group().removeFromGroup( entry );
	}

	public void removeAssertionEntriesBySourceId( String sourceId )
	{
		group().removeAssertionEntriesBySourceId( sourceId, this );
	}

	/**
	 * Moves the entries of this group to the group's parent (or the top level of the step) and drops the group.
	 */
	public void ungroup()
	{
		group().ungroupAssertions( assertionTestStep, getParent(), this );
	}

	public boolean isDisabled()
	{
		return assertion.isDisabled();
	}

	public void setDisabled( boolean disabled )
	{
		assertion.setDisabled( disabled );
		fireAssertionEntryChanged();
	}

	public AssertionStatus getStatus()
	{
		return status;
	}

	public void setStatus( AssertionStatus status )
	{
		this.status = status == null ? AssertionStatus.UNKNOWN : status;
		fireAssertionEntryChanged();
	}

	public void setMessageExchange( MessageExchange messageExchange )
	{
		this.messageExchange = messageExchange;
	}

	public void setTestRunContext( TestCaseRunContext testRunContext )
	{
		this.testRunContext = testRunContext;
	}

	/**
	 * The messages of the errors of the last check, null if it found none.
	 */
	public List<String> errorMessage()
	{
		AssertionError[] errors = assertion.getErrors();
		if( errors == null || errors.length == 0 )
			return null;

		List<String> result = new ArrayList<String>();
		for( AssertionError error : errors )
			result.add( error.getMessage() );
		return result;
	}

	/**
	 * Checks the entry against the results of the run so far (kept in the context by the step): a group checks its
	 * entries, an assertion checks the response of its source step or the property of its source.
	 */
	public void doAssert( TestCaseRunner testRunner, TestCaseRunContext context )
	{
		if( isGroup() )
		{
			group().assertGroup( testRunner, context );
			setStatus( group().getStatus() );
			return;
		}

		List<?> results = ( List<?> )context.getProperty( AssertionTestStep.TEST_STEP_RESULTS );
		setMessageExchange( MessageExchangeUtil.findMessageExchangeByTestStepId( results, getSourceId() ) );
		setTestRunContext( context );
		setStatus( check() );
	}

	private AssertionStatus check()
	{
		TestModelItem source = getSource();
		if( RESPONSE_PROPERTY.equals( getPropertyName() ) && messageExchange != null )
			return assertion.assertResponse( messageExchange, testRunContext );
		if( source instanceof TestPropertyHolder )
			return assertion.assertProperty( source, getPropertyName(), messageExchange, testRunContext );
		return AssertionStatus.UNKNOWN;
	}

	/**
	 * Checks the entry again with what the last check used (e.g. after it was reconfigured), then the groups that
	 * hold it and the step's icon.
	 */
	public void reevalute()
	{
		if( isGroup() )
		{
			group().reevalute();
			setStatus( group().getStatus() );
		}
		else if( testRunContext != null )
		{
			setStatus( check() );
		}

		AssertionEntry parent = getParent();
		if( parent != null )
			parent.reevalute();
		else
			assertionTestStep.reevaluate();
	}

	public int getAssertionCount()
	{
		return isGroup() ? group().getAssertionCount() : 1;
	}

	public void updateConfig()
	{
		if( isGroup() )
			group().updateConfig();
	}

	public void resetConfigOnMove( AssertionEntryConfig entryConfig )
	{
		config = entryConfig;
		assertion.updateConfig( entryConfig.getAssertion() );
	}

	public void addAssertionEntryListener( AssertionEntryListener listener )
	{
		listeners.add( listener );
	}

	public void removeAssertionEntryListener( AssertionEntryListener listener )
	{
		listeners.remove( listener );
	}

	private void fireAssertionEntryChanged()
	{
		for( AssertionEntryListener listener : listeners.toArray( new AssertionEntryListener[listeners.size()] ) )
			listener.assertionEntryChanged( this );
	}

	public void release()
	{
		if( isGroup() )
		{
			for( AssertionEntry child : getChildList() )
				child.release();
		}
		assertion.release();
		listeners.clear();
	}

	// AssertionEntryMarker: a group entry holds entries as the step does

	public int getAssertionEntryCount()
	{
		return getChildCount();
	}

	public AssertionEntry getAssertionEntryAt( int index )
	{
		return getChildList().get( index );
	}

	public int getFirstLevelAssertionCount()
	{
		return getChildCount();
	}

	public int getIndexOfAssertion( AssertionEntry assertionEntry )
	{
		return isGroup() ? getChildList().indexOf( assertionEntry ) : -1;
	}

	public void addAssertionEntry( AssertionEntry entry )
	{
		group().addAssertionEntry( entry, this );
	}

	public void removeAssertionEntriesBySourceId( AssertionEntry groupEntry, String id )
	{
		groupEntry.removeAssertionEntriesBySourceId( id );
	}

	public void fireStepAssertionEntryAdded( AssertionEntry entry, AssertionEntryMarker source )
	{
		group().fireAssertionEntryAdded( entry, source );
	}

	public void fireStepAssertionEntryRemoved( AssertionEntry entry, AssertionEntryMarker source )
	{
		group().fireAssertionEntryRemoved( entry, source );
	}

	@Override
	public String toString()
	{
		return getAssertionName();
	}
}
