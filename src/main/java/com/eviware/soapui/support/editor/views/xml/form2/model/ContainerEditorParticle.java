package com.eviware.soapui.support.editor.views.xml.form2.model;

/**
 * A particle holding the occurrences of a repeated item.
 */
public interface ContainerEditorParticle extends FormEditorParticle
{
	public int getCount();

	public FormEditorParticle get( int index );
}
