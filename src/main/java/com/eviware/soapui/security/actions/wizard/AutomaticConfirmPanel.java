/*
 * Declares a summary form with two fields, a message component and a component labelled Summary,
 * each keyed by a constant equal to its annotation name; the keys are the same strings that
 * ConfirmPanel uses.
 */
package com.eviware.soapui.security.actions.wizard;

import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AField.AFieldType;
import com.eviware.x.form.support.AForm;

@AForm( description = "Summary", name = "Auto-generate Security Scans", helpUrl = "/secure/getting_started/createtest" )
public interface AutomaticConfirmPanel
{
	@AField( description = "", name = "###Message_Confirm", type = AFieldType.COMPONENT )
	public final static String MESSAGE = "###Message_Confirm";

	@AField( description = "Wizard Summary", name = "Summary", type = AFieldType.COMPONENT )
	public final static String CONFIRM = "Summary";

}
