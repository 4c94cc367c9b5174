/*
 * Declares the wizard's first page as annotated string constants. It has a message component, a
 * radio group that chooses between adding the selected scans to all test steps or picking them per
 * step, a test step enumeration, two components named SPACE_ONE and SPACE_TWO, and a multi-select
 * list of scans. Each constant's value equals its annotation name.
 */
package com.eviware.soapui.security.actions.wizard;

import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AField.AFieldType;
import com.eviware.x.form.support.AForm;

@AForm( description = "SecurityScans Panel", name = "1. Security Scans", helpUrl = "/secure/tests/intro/start" )
public interface SecurityScansDialogPanel
{

	/**
	 * Also the first value of the SECURITY_SCANS radio group, so a selection can be compared with
	 * it.
	 */
	public static final String DEFAULT_SELECT = "Add the selected Security Scans to all Test steps";

	@AField( description = "", name = "###Message_SecurityScans", type = AFieldType.COMPONENT )
	public final static String MESSAGE = "###Message_SecurityScans";

	@AField( description = "", name = "Security Scans___", type = AFieldType.RADIOGROUP, values = {
			DEFAULT_SELECT,
			"Select Security Scans for each Test step" } )
	public final static String SECURITY_SCANS = "Security Scans___";

	@AField( description = "", name = "###SPACE_ONE", type = AFieldType.COMPONENT )
	public final static String SPACE_ONE = "###SPACE_ONE";

	@AField( description = "", name = "Test Step___", type = AFieldType.ENUMERATION )
	public final static String TEST_STEPS = "Test Step___";

	@AField( description = "", name = "###SPACE_TWO", type = AFieldType.COMPONENT )
	public final static String SPACE_TWO = "###SPACE_TWO";

	/**
	 * Unlike the assertions list, this multi-list declares no fixed values.
	 */
	@AField( description = "Select Security Scans", name = "Select Scans___", type = AFieldType.MULTILIST )
	public final static String SECURITYSCAN = "Select Scans___";
}
