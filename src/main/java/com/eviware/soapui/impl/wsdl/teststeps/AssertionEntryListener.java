/*
 * Callback contract for observers of assertion entries. Added and removed notifications also carry
 * the marker that caused the change, and changed notifications carry only the entry.
 * AssertionTestStep sends added and removed events to each listener registered with it.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;

public interface AssertionEntryListener
{
	public void assertionEntryAdded( com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry entry, AssertionEntryMarker source );

	public void assertionEntryRemoved( com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry entry, AssertionEntryMarker source );

	public void assertionEntryChanged( com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry entry );
}
