package com.eviware.soapui.support.editor.views.xml.form2.model;

/**
 * A particle holding a fixed list of other particles.
 */
public interface SequenceEditorParticle extends FormEditorParticle
{
	public FormEditorParticle[] getParticles();
}
