/*
 * Pairs a validation message with the form component that failed.
 */
package com.eviware.soapui.support.editor.views.xml.form2;

public interface ComponentValidationError
{
	FormEditorComponent getEditorComponent();

	String getMessage();
}
