/*
 * Declares the fields of the wizard's assertions page as annotated string constants. The fields
 * are a message component, a radio group that chooses between adding assertions to all security
 * scans or picking them per scan, an enumeration, two components named SPACE_ONE and SPACE_TWO,
 * and a multi-select list. Each constant's value equals the name in its annotation.
 */
package com.eviware.soapui.security.actions.wizard;

import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AField.AFieldType;

/**
 * Panel for choosing and adding for which TestSteps to add which Assertion
 */
public interface AssertionsPanel
{

	/**
	 * Also used as the first value of the CHOOSE_MODE radio group, so a selected value can be
	 * compared with this constant to tell the add-to-all choice apart.
	 */
	public static final String DEFAULT_OPTION = "Add to all Security Scans";

	@AField( description = "", name = "###Message_Assertions", type = AFieldType.COMPONENT )
	public final static String MESSAGE = "###Message_Assertions";

	@AField( description = "", name = "Assertions___", type = AFieldType.RADIOGROUP, values = {
			DEFAULT_OPTION,
			"Select for each Security Scan" } )
	public final static String CHOOSE_MODE = "Assertions___";

	@AField( description = "", name = "###AssertionsPanelSpaceOne", type = AFieldType.COMPONENT )
	public final static String SPACE_ONE = "###AssertionsPanelSpaceOne";

	@AField( description = "", name = "Select___", type = AFieldType.ENUMERATION )
	public final static String SELECT_ASSERTIONS = "Select___";

	@AField( description = "", name = "###AssertionsPanelSpaceTwo", type = AFieldType.COMPONENT )
	public final static String SPACE_TWO = "###AssertionsPanelSpaceTwo";

	/**
	 * The choices here are two fixed assertion names, written directly in the annotation.
	 */
	@AField( description = "Select Assertions", name = "   ___", type = AFieldType.MULTILIST, values = { "Sensitive Information Exposure", "Schema Compliance" } )
	public final static String ASSERTIONS = "   ___";
}
