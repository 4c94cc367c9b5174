package com.eviware.soapui.support.editor.views.xml.form2.model;

/**
 * A particle holding the occurrences of a repeated item.
 */
public interface ContainerEditorParticle extends FormEditorParticle
{
	public int getCount();

	public FormEditorParticle get( int index );

	public int getMinOccurs();

	/**
	 * The maximum number of items, Integer.MAX_VALUE if there is no limit.
	 */
	public int getMaxOccurs();

	/**
	 * Adds an item at the end and returns its particle.
	 */
	public FormEditorParticle addNew();

	/**
	 * Removes the item of the given particle; false if it is not an item of this container.
	 */
	public boolean remove( FormEditorParticle particle );
}
