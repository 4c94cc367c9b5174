package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

/**
 * Marks what an assertion entry of an Assertion TestStep can be added to: the step itself (its top level) or a group
 * entry.
 */
public interface AssertionEntryMarker
{
	public int getAssertionEntryCount();

	public AssertionEntry getAssertionEntryAt( int index );

	/**
	 * The number of entries directly held, groups counting as one.
	 */
	public int getFirstLevelAssertionCount();

	public int getIndexOfAssertion( AssertionEntry assertionEntry );

	public void addAssertionEntry( AssertionEntry entry );

	/**
	 * Removes, from the given group and its inner groups, the entries that assert the source with the given id.
	 */
	public void removeAssertionEntriesBySourceId( AssertionEntry group, String id );

	public void fireStepAssertionEntryAdded( AssertionEntry entry, AssertionEntryMarker source );

	public void fireStepAssertionEntryRemoved( AssertionEntry entry, AssertionEntryMarker source );
}
