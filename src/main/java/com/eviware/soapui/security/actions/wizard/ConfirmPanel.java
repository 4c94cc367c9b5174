/*
 * Declares the two fields of the wizard's fourth page, a message component and the Summary
 * component, each keyed by a constant equal to its annotation name.
 */
package com.eviware.soapui.security.actions.wizard;

import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AField.AFieldType;

/**
 * Wizard page showing a summary of the chosen setup
 */
public interface ConfirmPanel
{
	@AField( description = "", name = "###Message_Confirm", type = AFieldType.COMPONENT )
	public final static String MESSAGE = "###Message_Confirm";

	@AField( description = "Wizard Summary", name = "Summary", type = AFieldType.COMPONENT )
	public final static String CONFIRM = "Summary";

}
