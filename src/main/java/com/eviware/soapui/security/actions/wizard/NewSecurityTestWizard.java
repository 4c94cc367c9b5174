/*
 * Lists the wizard's four pages as annotated fields: security scans, parameters, assertions and
 * confirm, numbered 1 to 4 in their names. Each field's value is null, so a page is described only
 * by its declared interface type and its @APage name.
 */
package com.eviware.soapui.security.actions.wizard;

import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.APage;

@AForm( description = "Wizard for generating security tests", name = "Auto-generate Security Scan", helpUrl = "/secure/getting_started/createtest" )
public interface NewSecurityTestWizard
{
	@APage( name = "1. Security Scans" )
	public SecurityScansDialogPanel CHECKS = null;

	@APage( name = "2. Parameters" )
	public ParametersPanel PARAMETERS = null;

	@APage( name = "3. Assertions" )
	public AssertionsPanel ASSERTIONS = null;

	@APage( name = "4. Confirm" )
	public ConfirmPanel CONFIRMATION = null;

}
