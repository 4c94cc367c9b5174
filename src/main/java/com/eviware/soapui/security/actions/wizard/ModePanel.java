/*
 * Declares the first form for a new security test: a message component, a Name text field and a
 * top-button radio group of three HTML-labelled setup options (empty, automatic and full control).
 * The first two option labels are exposed as constants so a selection can be compared against
 * them; the third appears only as a literal inside the annotation.
 */
package com.eviware.soapui.security.actions.wizard;

import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AField.AFieldType;
import com.eviware.x.form.support.AForm;

/**
 * UI panel for choosing setup mode (empty, automatic, full control) and name for the new Security Test
 */
@AForm( description = "Select setup options for the new Security Test", name = "Create new Security test", helpUrl = "/secure/tests/intro/options" )
public interface ModePanel
{
	/**
	 * Holds the same string as MODE, so either constant names the radio group.
	 */
	public static final String SELECT_WIZARD_MODE = "Setup Options___";
	/**
	 * Reused as the first value of the MODE radio group, so it is both the default label and the
	 * value to compare a selection against.
	 */
	public static final String DEFAULT_OPTION = "<html><p>"
			+ "<b>Empty Test</b><br>- no preconfigured security scans<br>";
	public static final String AUTOMATIC = "<html><p>"
			+ "<b>Automatic</b><br>- generates default set of security scans</html>";

	@AField( description = "", name = "###Message_Mode", type = AFieldType.COMPONENT )
	public final static String MESSAGE = "###Message_Mode";

	@AField( description = "", name = "Name", type = AFieldType.STRING )
	public final static String NAME = "Name";

	@AField( description = "Work Mode", name = "Setup Options___", type = AFieldType.RADIOGROUP_TOP_BUTTON, values = {
			DEFAULT_OPTION,
			AUTOMATIC,
			"<html><p>"
					+ "<b>Full Control</b><br>- select which security scans to set up<br>" } )
	public final static String MODE = "Setup Options___";
}
