package com.eviware.soapui.support.editor.views.xml.form2.model;

/**
 * A particle that shows one of several named alternatives.
 */
public interface ChoiceEditorParticle extends FormEditorParticle
{
	public String getCurrent();

	public FormEditorParticle getCurrentParticle();

	/**
	 * Selects the named alternative and returns its particle.
	 */
	public FormEditorParticle setCurrent( String current );

	public String[] getAvailableParticleNames();
}
