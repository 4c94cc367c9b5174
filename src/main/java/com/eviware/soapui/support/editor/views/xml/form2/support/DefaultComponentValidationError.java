/*
 * Pairs a particle-level validation error with the form component that shows it, so callers can
 * both report the message and find the offending component.
 */
package com.eviware.soapui.support.editor.views.xml.form2.support;

import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;

public class DefaultComponentValidationError implements ComponentValidationError
{
	private ParticleValidationError validationError;
	private FormEditorComponent editorComponent;

	public DefaultComponentValidationError( ParticleValidationError validationError,
			FormEditorComponent editorComponent )
	{
		this.validationError = validationError;
		this.editorComponent = editorComponent;
	}

	public FormEditorComponent getEditorComponent()
	{
		return editorComponent;
	}

	public String getMessage()
	{
		return validationError.getErrorMessage();
	}

	public String toString()
	{
		// Prefixes the message with the component's particle name, giving text of the form "name:
		// message".
		return editorComponent.getParticle().getName() + ": " + getMessage();
	}

}
