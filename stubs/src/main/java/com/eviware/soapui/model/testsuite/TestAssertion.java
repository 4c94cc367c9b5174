// Stand-in for the SoapUI host core: an assertion of an assertable item.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;

public interface TestAssertion extends ModelItem
{
	public static final String STATUS_PROPERTY = TestAssertion.class.getName() + "@status";
	public static final String ERRORS_PROPERTY = TestAssertion.class.getName() + "@errors";
	public static final String DISABLED_PROPERTY = TestAssertion.class.getName() + "@disabled";
	public static final String CONFIGURATION_PROPERTY = TestAssertion.class.getName() + "@configuration";

	public String getLabel();

	public AssertionStatus getStatus();

	public AssertionError[] getErrors();

	public boolean isAllowMultiple();

	public boolean isConfigurable();

	public boolean isClonable();

	public boolean configure();

	public boolean isDisabled();

	public Assertable getAssertable();
}
