/*
 * Test step that holds a tree of assertion entries, where an entry is either a single assertion or
 * a group of entries, and evaluates them when run. The in-memory entry list is kept parallel,
 * index by index, with the entry list in the step's XML config, so adds, removes, moves and saves
 * must change both. Each run publishes the runner's results in the run context, asserts every
 * enabled top-level entry, folds their outcomes into one step result and updates the step icon.
 * Listeners in a set are told when entries are added or removed. After the step is copied, entry
 * sources and ids are rewritten to point into the new test case.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.AssertionEntryConfig;
import com.eviware.soapui.config.AssertionTestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionStepIcon;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class AssertionTestStep extends WsdlTestStepWithProperties implements AssertionEntryMarker, Assertable
{
	/**
	 * Classpath resource for the icon shown before any run has set a status icon.
	 */
	public static final String ICON_NAME = "/unknown_assertions_step.png";
	/**
	 * Run-context key under which run() exposes the runner's results while entries are asserted.
	 */
	public static final String TEST_STEP_RESULTS = "testStepResults";
    /**
     * Group name that moveToGroup treats as the step's own top-level list rather than a named
     * group.
     */
    public static final String ROOT_GROUP = "Top Level";
    private AssertionTestStepConfig stepConfig;

	/**
	 * Top-level entries only; nested entries live inside group entries. Position i matches
	 * position i of stepConfig's entry list.
	 */
	private List<AssertionEntry> assertionEntries = new ArrayList<>();
	/**
	 * A set, so registering the same listener twice has no effect, and notification order is
	 * unspecified.
	 */
	private Set<AssertionEntryListener> listeners = new HashSet<>();

	private InternalTestRunListener testRunListener;

	public AssertionTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );

		setIcon( UISupport.createImageIcon( ICON_NAME ) );

		// A step created without a config payload gets an empty one, so stepConfig is never null
		// after construction.
		if( getConfig().getConfig() != null )
		{
			stepConfig = ( AssertionTestStepConfig )getConfig().getConfig().changeType(
					AssertionTestStepConfig.type );
		}
		else
		{
			stepConfig = ( AssertionTestStepConfig )getConfig().addNewConfig().
					changeType( AssertionTestStepConfig.type );
		}

		// Registered so the icon is reset to unknown at the start of each test case run; removed
		// again in release().
		testRunListener = new InternalTestRunListener();
		testCase.addTestRunListener( testRunListener );

		loadAssertionEntries();

	}

	/**
	 * Wraps each stored entry config in the same order, which sets up the index match between
	 * assertionEntries and the config list.
	 */
	private void loadAssertionEntries()
	{
		for( AssertionEntryConfig entryConfig : stepConfig.getEntryList() )
		{
			AssertionEntry entry = new AssertionEntry( entryConfig, this );
			assertionEntries.add( entry );
		}
	}

	/**
	 * Appends to both lists, keeping them index-aligned, then notifies listeners with the given
	 * source marker.
	 */
	public void addAssertion( AssertionEntry entry, AssertionEntryMarker source )
	{
		assertionEntries.add( entry );
		stepConfig.getEntryList().add( entry.getConfig() );

		fireStepAssertionEntryAdded( entry, source );
	}

	/**
	 * Listeners are notified while the entry is still in the list. The same index is then removed
	 * from the config list, which relies on the two lists staying aligned. Entries not found are
	 * ignored.
	 */
	public void removeAssertionEntry( AssertionEntry assertionEntry )
	{
		int ix = assertionEntries.indexOf( assertionEntry );
		if( ix > -1 )
		{
			fireStepAssertionEntryRemoved( assertionEntry, this );
			assertionEntries.remove( ix );
			assertionEntry.release();
			stepConfig.getEntryList().remove( ix );
		}
	}

	public List<AssertionEntry> getAssertionEntryList()
	{
		return assertionEntries;
	}

	@Override
	public int getAssertionEntryCount()
	{
		return assertionEntries.size();
	}

	@Override
	public AssertionEntry getAssertionEntryAt( int i )
	{
		return getAssertionEntryList().get( i );
	}

	@Override
	public int getFirstLevelAssertionCount()
	{
		return getAssertionEntryList().size();
	}

	@Override
	public int getIndexOfAssertion( AssertionEntry assertionEntry )
	{
		return getAssertionEntryList().indexOf( assertionEntry );
	}

	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
		// Without a valid license, a no-license result is returned and no entry is evaluated.
		if( ( !LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() ) )
		{
			return createNoLicenseResult();
		}
		WsdlTestStepResult result = new WsdlTestStepResult( this );

		// Entries can read the runner's earlier step results from the context during doAssert. The
		// key is removed after the loop so it does not leak into later steps.
		runContext.setProperty( TEST_STEP_RESULTS, testRunner.getResults() );

		for( AssertionEntry assertionEntry : assertionEntries )
		{
			if( assertionEntry.isDisabled() )
			{
				continue;
			}

			assertionEntry.doAssert( testRunner, runContext );

			// One failed entry is enough to fail the step. Later entries still run so that all of
			// their messages are collected.
			if( assertionEntry.getStatus().equals( AssertionStatus.FAILED ) )
			{
				result.setStatus( TestStepResult.TestStepStatus.FAILED );
			}

			// Messages are gathered from every evaluated entry that reports them, not only from
			// failed ones.
			if( assertionEntry.errorMessage() != null )
			{
				result.addMessages( assertionEntry.errorMessage().toArray(
						new String[assertionEntry.errorMessage().size()] ) );
			}
		}

		runContext.removeProperty( TEST_STEP_RESULTS );

		// If no entry failed, including when every entry is disabled or the list is empty, the
		// step counts as OK.
		if( result.getStatus() != TestStepResult.TestStepStatus.FAILED )
			result.setStatus( TestStepResult.TestStepStatus.OK );

		switch( result.getStatus() )
		{
		case UNKNOWN:
			setIcon( AssertionStepIcon.UNKNOWN.getIcon() );
			break;
		case OK:
			setIcon( AssertionStepIcon.VALID.getIcon() );
			break;
		case FAILED:
			setIcon( AssertionStepIcon.FAILED.getIcon() );
			break;
		}

		return result;
	}

	/**
	 * Counts non-group entries whose source equals modelItem. Groups delegate the count for their
	 * own subtree.
	 */
	public int getAssertionsCountForSource( TestModelItem modelItem )
	{
		int count = 0;

		for( AssertionEntry entry : assertionEntries )
		{
			if( entry.isGroup() )
			{
				GroupAssertion group = ( GroupAssertion )entry.getAssertion();
				count += group.getAssertionsCountForSource( modelItem, group );
			}
			else
			{
				if( modelItem.equals( entry.getSource() ) )
				{
					count++;
				}
			}
		}

		return count;
	}

	@Override
	public WsdlMessageAssertion getAssertionByName( String name )
	{
		// collectAllEntries is a HashSet, so if two assertions share a name, which one is returned
		// is not defined. Returns null when none match.
		for( AssertionEntry assertionEntry : collectAllEntries() )
		{
			WsdlMessageAssertion assertion = assertionEntry.getAssertion();
			if( assertion.getName().equals( name ) )
			{
				return assertion;
			}
		}

		return null;
	}

	/**
	 * Matches are gathered first and removed afterwards, because removing from assertionEntries
	 * while iterating it would throw ConcurrentModificationException. Groups remove their own
	 * matching children in place.
	 */
	public void removeAssertionEntriesBySourceId( String targetStepName )
	{
		List<AssertionEntry> entriesToRemove = new ArrayList<>();

		for( AssertionEntry assertionEntry : assertionEntries )
		{
			if( assertionEntry.isGroup() )
			{
				assertionEntry.removeAssertionEntriesBySourceId( targetStepName );
			}
			else
			{
				if( assertionEntry.getSourceId().equals( targetStepName ) )
				{
					entriesToRemove.add( assertionEntry );
				}
			}
		}

		for( AssertionEntry entry : entriesToRemove )
		{
			removeAssertionEntry( entry );
		}
	}

	@Override
	public void removeAssertionEntriesBySourceId( AssertionEntry group, String id )
	{
		if( group.isGroup() )
		{
			for( AssertionEntry entry : group.getChildList() )
			{
				if( entry.isGroup() )
				{
					removeAssertionEntriesBySourceId( entry, id );
				}
				else
				{
					if( entry.getSourceId().equals( id ) )
					{
						group.removeFromGroup( entry );
					}
				}
			}
		}
	}

	@Override
	public void fireStepAssertionEntryAdded( AssertionEntry entry, AssertionEntryMarker source )
	{
		// Listeners are copied to an array first, so a listener may add or remove listeners during
		// the callback without breaking the iteration over the HashSet.
		AssertionEntryListener[] cachedListeners = listeners.toArray( new AssertionEntryListener[listeners.size()] );
		for( int ix = 0; ix < cachedListeners.length; ix++ )
		{
			cachedListeners[ix].assertionEntryAdded( entry, source );
		}
	}

	@Override
	public void fireStepAssertionEntryRemoved( AssertionEntry entry, AssertionEntryMarker source )
	{
		// Uses the same snapshot approach as fireStepAssertionEntryAdded.
		AssertionEntryListener[] cachedListeners = listeners.toArray( new AssertionEntryListener[listeners.size()] );
		for( int ix = 0; ix < cachedListeners.length; ix++ )
		{
			cachedListeners[ix].assertionEntryRemoved( entry, source );
		}
	}

	public void addAssertionTestStepListener( AssertionEntryListener assertionTestStepListener )
	{
		listeners.add( assertionTestStepListener );
	}

	public void removeAssertionTestStepListener( AssertionEntryListener assertionTestStepListener )
	{
		listeners.remove( assertionTestStepListener );
	}

	@Override
	public TestAssertion addAssertion( String string )
	{
		return null;
	}

	@Override
	public void addAssertionsListener( AssertionsListener assertionsListener )
	{

	}

	/**
	 * Calculates and finds (by finding assertion in all Assertion Entries)
	 * assertion count of all assertions included
	 *
	 * @return total {@link TestAssertion}(in all Assertion Groups) count
	 */
	@Override
	public int getAssertionCount()
	{
		int count = 0;
		for( AssertionEntry entry : assertionEntries )
		{
			count += entry.getAssertionCount();
		}
		return count;
	}

	@Override
	public TestAssertion getAssertionAt( int index )
	{
		// The counter starts at zero and is shared through the recursion, so the index counts
		// single assertions depth-first across all groups.
		return findAssertionInStep( this, new AtomicInteger( 0 ), index );
	}

	private static TestAssertion findAssertionInStep( AssertionTestStep step, AtomicInteger ix, int pos )
	{
		return findAssertionInList( step.getAssertionEntryList(), ix, pos );
	}

	/**
	 * Group entries are not counted themselves; only leaves advance ix. For example, with [A, G{B,
	 * C}, D] and pos 2, A gets 0, B gets 1 and C matches at 2. Returns null when pos is past the
	 * last leaf.
	 */
	private static TestAssertion findAssertionInList( List<AssertionEntry> entryList, AtomicInteger ix, int pos )
	{
		for( AssertionEntry entry : entryList )
		{
			if( entry.isGroup() )
			{
				GroupAssertion entryAsGroupAssertion = ( GroupAssertion )entry.getAssertion();
				TestAssertion result = findAssertionInList( entryAsGroupAssertion.getAssertionList(), ix, pos );
				if( result != null )
				{
					return result;
				}
			}
			else
			{
				if( ix.get() == pos )
				{
					return entry.getAssertion();
				}
				ix.incrementAndGet();
			}

		}

		return null;
	}

	@Override
	public void removeAssertionsListener( AssertionsListener assertionsListener )
	{

	}

	@Override
	public void removeAssertion( TestAssertion assertion )
	{

	}

	/**
	 * @return always null
	 */
	@Override
	public AssertionStatus getAssertionStatus()
	{
		return null;
	}

	/**
	 * @return always null
	 */
	@Override
	public String getAssertableContent()
	{
		return null;
	}

	/**
	 * @return always null
	 */
	@Override
	public String getAssertableContentAsXml()
	{
		return null;
	}

	/**
	 * @return always null
	 */
	@Override
	public String getDefaultAssertableContent()
	{
		return null;
	}

	/**
	 * @return AssertionStep type
	 */
	@Override
	public TestAssertionRegistry.AssertableType getAssertableType()
	{
		return TestAssertionRegistry.AssertableType.BOTH;
	}

	/**
	 * @return - always a new empty list
	 */
	@Override
	public List<TestAssertion> getAssertionList()
	{
		return new ArrayList<>();
	}

	/**
	 * @return - AssertionTestStep
	 */
	@Override
	public TestStep getTestStep()
	{
		return this;
	}

	/**
	 * @return - always null
	 */
	@Override
	public Interface getInterface()
	{
		return null;
	}

	@Override
	public TestAssertion cloneAssertion( TestAssertion source, String name )
	{
		return null;
	}

	@Override
	public Map<String, TestAssertion> getAssertions()
	{
		return null;
	}

	@Override
	public TestAssertion moveAssertion( int ix, int offset )
	{
		return null;
	}

	/**
	 * The new group starts as "Group". While that name is taken, the suffix from
	 * suggestNumberAfterName is appended; with one existing group the result is "Group 2". The
	 * group joins the entries with AND. Nothing changes unless configure() returns true, which is
	 * reported as the return value.
	 */
	public boolean groupAssertions( List<AssertionEntry> entryList, AssertionEntry parent )
	{
		String entryTypeName = "GroupAssertion";
		String uniqueName = "Group";
		while( !checkForUniqueName( uniqueName ) )
		{
			uniqueName += suggestNumberAfterName( entryTypeName );
		}

		AssertionEntry entry = AssertionEntry
				.buildAssertionEntry( entryTypeName, uniqueName, true, this, this, "Group", parent );

		GroupAssertion assertion = ( GroupAssertion )entry.getAssertion();
		assertion.groupAssertions( entryList, GroupAssertion.BooleanOperator.AND, entry );

		if( assertion.configure() )
		{
			// At top level the grouped entries leave the step's list and the group is appended.
			// Inside a parent, the group is added to the parent before the entries are taken out
			// of it.
			if( parent == null )
			{
				for( AssertionEntry assertionEntry : entryList )
				{
					removeAssertionEntry( assertionEntry );
				}
				addAssertion( entry, this );
			}
			else
			{
				GroupAssertion parentGroup = ( GroupAssertion )parent.getAssertion();
				parentGroup.addAssertionEntry( entry, parent );

				for( AssertionEntry assertionEntry : entryList )
				{
					parent.removeFromGroup( assertionEntry );
				}
			}

			return true;
		}

		return false;

	}

	/**
	 * Compares against assertion names across all levels, including the names of groups.
	 */
	public boolean checkForUniqueName( String name )
	{
		for( AssertionEntry assertionEntry : collectAllEntries() )
		{
			if( name.equals( assertionEntry.getAssertionName() ) )
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Entries that still carry oldName are ignored, so renaming an assertion to its current name
	 * counts as unique. A null or empty oldName falls back to the plain check.
	 */
	public boolean checkForUniqueName( String name, String oldName )
	{
		if( StringUtils.isNullOrEmpty( oldName ) )
		{
			return checkForUniqueName( name );
		}

		for( AssertionEntry assertionEntry : collectAllEntries() )
		{

			if( !oldName.equals( assertionEntry.getAssertionName() ) && name.equals( assertionEntry.getAssertionName() ) )
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * A copy of the entry's config is made before the original is removed, because
	 * removeAssertionEntry releases the removed entry. The copy, not the original, is added to the
	 * destination.
	 */
	public void moveToGroup( String groupName, AssertionEntry entry, AssertionEntry sourceGroup )
	{
		if( !groupName.equals( ROOT_GROUP ) )
		{
			AssertionEntry groupEntry = getAssertionByName( groupName, this.getId() );
			GroupAssertion parentGroup = ( GroupAssertion )groupEntry.getAssertion();
			AssertionEntry copiedEntry = new AssertionEntry( ( AssertionEntryConfig )entry.getConfig().copy(), this );

			if( sourceGroup != null )
			{
				sourceGroup.removeFromGroup( entry );
			}
			else
			{
				removeAssertionEntry( entry );
			}

			parentGroup.addAssertionEntry( copiedEntry, groupEntry );
		}
		else
		{
			AssertionEntry copiedEntry = new AssertionEntry( ( AssertionEntryConfig )entry.getConfig().copy(),
					entry.getAssertionTestStep() );
			addAssertion( copiedEntry, this );
			if( sourceGroup != null )
			{
				sourceGroup.removeFromGroup( entry );
			}
		}
	}

	/**
	 * Top-level names are checked first for each entry, then the search goes into that group. The
	 * first match in list order wins. On a miss it logs at debug level and returns null.
	 */
	public AssertionEntry getAssertionByName( String assertionName, String assertableId )
	{
		AssertionEntry foundEntry = null;
		for( AssertionEntry entry : getAssertionEntryList() )
		{
			if( assertionName.equals( entry.getAssertion().getName() ) )
			{
				foundEntry = entry;
				break;
			}
			else if( entry.isGroup() )
			{
				GroupAssertion groupAssertion = ( GroupAssertion )entry.getAssertion();
				foundEntry = groupAssertion.getAssertionForName( assertionName );
				if( foundEntry != null )
				{
					break;
				}
			}
		}
		if( foundEntry == null )
		{
			SoapUI.log.debug( "No assertion with name " + assertionName + " found!" );
		}
		return foundEntry;
	}

	@Override
	public void beforeSave()
	{
		// Writes the live stepConfig back into the step's config so that the saved form holds the
		// current entries.
		super.beforeSave();
		( ( TestStepConfig )getConfig() ).setConfig( stepConfig );
	}

	/**
	 * Refreshes each nested group config first, then writes each entry's config into the config
	 * list at the same index.
	 */
	public void updateConfig()
	{
		for( int i = 0; i < stepConfig.getEntryList().size(); i++ )
		{
			if( assertionEntries.get( i ).isGroup() )
			{
				assertionEntries.get( i ).updateConfig();
			}
			stepConfig.getEntryList().set( i, assertionEntries.get( i ).getConfig() );
		}
	}

	/**
	 * Nested groups are added before the group that holds them, so a top-level group comes after
	 * all of its inner groups.
	 */
	public List<AssertionEntry> getAssertionGroups()
	{
		List<AssertionEntry> groupList = new ArrayList<>();
		for( AssertionEntry entry : assertionEntries )
		{
			if( entry.isGroup() )
			{
				groupList.addAll( entry.getInnerGroups() );
				groupList.add( entry );
			}
		}
		return groupList;
	}

	/**
	 * Gathers groups at every level, their direct children and the top-level non-group entries.
	 * The set removes duplicates, and its iteration order is unspecified.
	 */
	private Set<AssertionEntry> collectAllEntries()
	{
		Set<AssertionEntry> entrySet = new HashSet<>();
		for( AssertionEntry group : getAssertionGroups() )
		{
			entrySet.addAll( group.getChildList() );
			entrySet.add( group );
		}
		for( AssertionEntry entry : assertionEntries )
		{
			if( !entry.isGroup() )
			{
				entrySet.add( entry );
			}
		}
		return entrySet;
	}

	@Override
	public void release()
	{
		// The run listener is removed first so that later test case runs stop calling setIcon on
		// this released step.
		getTestCase().removeTestRunListener( testRunListener );
		for( AssertionEntry entry : assertionEntries )
		{
			entry.release();
		}
		assertionEntries.clear();
		super.release();
	}

	/**
	 * Counts entries of every level whose assertion type equals name. Zero gives "", and two give
	 * " 3", one more than the count.
	 */
	public String suggestNumberAfterName( String name )
	{
		Integer counter = 0;
		for( AssertionEntry entry : collectAllEntries() )
		{
			if( entry.getAssertion().getConfig().getType().equals( name ) )
			{
				counter++;
			}
		}

		return counter == 0 ? "" : " " + String.valueOf( ( counter + 1 ) );
	}

	/**
	 * Unlike addAssertion, this also attaches a listener that calls updateConfig whenever the
	 * assertion fires a property change, and it always reports this step as the source.
	 */
	@Override
	public void addAssertionEntry( AssertionEntry entry )
	{
		assertionEntries.add( entry );
		stepConfig.getEntryList().add( entry.getConfig() );
		entry.getAssertion().addPropertyChangeListener( new InternalAssertionPropertyChangeListener() );
		fireStepAssertionEntryAdded( entry, this );
	}

	/**
	 * Rebinds stepConfig to the moved config and each entry to the entry config at the same index,
	 * which relies on the lists being aligned.
	 */
	@Override
	public void resetConfigOnMove( TestStepConfig config )
	{
		super.resetConfigOnMove( config );
		stepConfig = ( AssertionTestStepConfig )config.getConfig().changeType( AssertionTestStepConfig.type );
		for( int i = 0; i < assertionEntries.size(); i++ )
		{
			assertionEntries.get( i ).resetConfigOnMove( stepConfig.getEntryArray( i ) );
		}
	}

	/**
	 * Only the statuses of top-level entries are checked. The first failed entry sets the failed
	 * icon; otherwise the icon is set to valid.
	 */
	public void reevaluate()
	{
		for( AssertionEntry entry : assertionEntries )
		{
			if( entry.getStatus() == AssertionStatus.FAILED )
			{
				setIcon( AssertionStepIcon.FAILED.getIcon() );
				return;
			}
		}
		setIcon( AssertionStepIcon.VALID.getIcon() );
	}

	/**
	 * Disabled entries are skipped, and a disabled group skips its whole subtree. Enabled groups
	 * report their own failed count.
	 */
	public long getNumberOfFailedAssertions()
	{
		int count = 0;
		for( AssertionEntry entry : assertionEntries )
		{
			if( !entry.isDisabled() )
			{
				if( entry.isGroup() )
				{
					GroupAssertion group = ( GroupAssertion )entry.getAssertion();
					count += group.getFailedAssertionCount();
				}
				else
				{
					if( entry.getStatus() == AssertionStatus.FAILED )
					{
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * The entryToSkip group is not listed and its subtree is not entered at top level. The same
	 * skip is passed down to the inner group lookup.
	 */
	public List<AssertionEntry> getAssertionGroups( AssertionEntry entryToSkip )
	{
		List<AssertionEntry> groupList = new ArrayList<>();
		for( AssertionEntry entry : assertionEntries )
		{
			if( entry.isGroup() && !entry.equals( entryToSkip ) )
			{
				groupList.addAll( entry.getInnerGroups( entryToSkip ) );
				groupList.add( entry );
			}
		}
		return groupList;
	}

	/**
	 * Sources are remapped only when the source test case is known, and this happens before the
	 * superclass copy handling runs.
	 */
	@Override
	public void afterCopy( WsdlTestSuite newTestSuite, WsdlTestCase sourceTestCase )
	{
		if( sourceTestCase != null )
		{
			remapCopiedAssertions( sourceTestCase );
		}
		super.afterCopy( newTestSuite, sourceTestCase );
	}

	private void remapAssertionSources( WsdlTestCase sourceTestCase )
	{
		remapEntrySources( sourceTestCase, getAssertionEntryList() );
	}

	/**
	 * Each entry and its assertion get freshly generated ids, so the copy does not share ids with
	 * the original. A group's source becomes this step.
	 */
	private void remapEntrySources( WsdlTestCase sourceTestCase, List<AssertionEntry> list )
	{
		for( AssertionEntry entry : list )
		{
			if( entry.isGroup() )
			{
				entry.getConfig().setSourceId( getId() );
				entry.getConfig().setId( ModelSupport.generateModelItemID() );
				entry.getConfig().getAssertion().setId( ModelSupport.generateModelItemID() );
				remapEntrySources( sourceTestCase, entry.getChildList() );
			}
			else
			{
				String id = entry.getSourceId();
				ModelItem modelItem;
				// The old source id is resolved across the whole workspace when there is one, and
				// otherwise only within the source test suite.
				WorkspaceImpl workspace = sourceTestCase.getProject().getWorkspace();
				if( workspace == null )
				{
					modelItem = ModelSupport.findModelItemById( id, sourceTestCase.getTestSuite() );
				}
				else
				{
					modelItem = ModelSupport.findModelItemById( id, workspace );
				}

				// A step source is mapped by its position in the source test case. Test case,
				// suite and project sources are mapped to the copy's own test case, suite and
				// project. Any other result, including null, leaves the source id unchanged.
				if( modelItem instanceof TestStep )
				{
					int ix = sourceTestCase.getTestStepIndexByName( modelItem.getName() );
					if( ix < getTestCase().getTestStepCount() - 1 )
					{
						entry.getConfig().setSourceId( getTestCase().getTestStepAt( ix ).getId() );
					}
					else
					{
						entry.getConfig().setSourceId( "" );
					}
				}
				else if( modelItem instanceof WsdlTestCase )
				{
					entry.getConfig().setSourceId( getTestCase().getId() );
				}
				else if( modelItem instanceof WsdlTestSuite )
				{
					entry.getConfig().setSourceId( getTestCase().getTestSuite().getId() );
				}
				else if( modelItem instanceof WsdlProjectPro )
				{
					entry.getConfig().setSourceId( getTestCase().getProject().getId() );
				}

				entry.getConfig().setId( ModelSupport.generateModelItemID() );
				entry.getConfig().getAssertion().setId( ModelSupport.generateModelItemID() );
			}
		}
	}

	private void remapCopiedAssertions( WsdlTestCase sourceTestCase )
	{
		remapAssertionSources( sourceTestCase );
	}

	/**
	 * Sets the unknown icon at the start of each run, until run() or reevaluate() sets the
	 * outcome.
	 */
	private class InternalTestRunListener extends TestRunListenerAdapter
	{
		@Override
		public void beforeRun( TestCaseRunner runner, TestCaseRunContext runContext )
		{
			setIcon( AssertionStepIcon.UNKNOWN.getIcon() );
		}
	}

	/**
	 * Attached to each entry added through addAssertionEntry. Any property change rewrites the
	 * whole config list through updateConfig.
	 */
	private class InternalAssertionPropertyChangeListener implements PropertyChangeListener
	{

		@Override
		public void propertyChange( PropertyChangeEvent propertyChangeEvent )
		{
			updateConfig();
		}
	}
}
