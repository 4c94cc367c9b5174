package com.eviware.soapui.support.editor.views.xml.form2.model;

/**
 * A particle whose value is not valid, and why.
 */
public class ParticleValidationError
{
	private final FormEditorParticle particle;
	private final String message;

	public ParticleValidationError( FormEditorParticle particle, String message )
	{
		this.particle = particle;
		this.message = message;
	}

	public FormEditorParticle getParticle()
	{
		return particle;
	}

	public String getErrorMessage()
	{
		return message;
	}
}
