/*
 * Declares the wizard's parameters page as annotated string constants. It has a message component,
 * a radio group that chooses between extracting all parameters or picking them per TestStep, a
 * TestStep enumeration, two components named SPACE_ONE and SPACE_TWO, and a Parameters component.
 * Each constant's value equals its annotation name.
 */
package com.eviware.soapui.security.actions.wizard;

import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AField.AFieldType;
import com.eviware.x.form.support.AForm;

@AForm( description = "Parameters Panel", name = "2. Parameters", helpUrl = "/secure/tests/intro/options" )
public interface ParametersPanel
{

	/**
	 * Also the first value of the USAGE radio group, so a selection can be compared with it to
	 * detect the extract-all choice.
	 */
	public static final String DEFAULT_OPTION = "Extract all parameters";
	public static final String DEFAULT_TS = "Select which TestStep to add parameters to...";

	@AField( description = "", name = "###Message_Parameters", type = AFieldType.COMPONENT )
	public final static String MESSAGE = "###Message_Parameters";

	@AField( description = "Usage Mode", name = "Usage___", type = AFieldType.RADIOGROUP, values = {
			DEFAULT_OPTION,
			"Select parameters for each TestStep" } )
	public final static String USAGE = "Usage___";

	@AField( description = "", name = "###ParametersPanelSpaceOne", type = AFieldType.COMPONENT )
	public final static String SPACE_ONE = "###ParametersPanelSpaceOne";

	@AField( description = "Choose TestStep", name = "TestSteps___", type = AFieldType.ENUMERATION )
	public final static String TESTSTEP = "TestSteps___";

	@AField( description = "", name = "###ParametersPanelSpaceTwo", type = AFieldType.COMPONENT )
	public final static String SPACE_TWO = "###ParametersPanelSpaceTwo";

	/**
	 * Typed COMPONENT and has no values list, unlike the radio group and enumeration fields.
	 */
	@AField( description = "Add Parameters", name = "Parameters___", type = AFieldType.COMPONENT )
	public final static String PARAMETERS = "Parameters___";
}
