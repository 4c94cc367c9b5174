// Stand-in for the SoapUI host core: copies or moves a dragged model item when it is dropped on or beside another.
package com.eviware.soapui.support.dnd;

import com.eviware.soapui.model.ModelItem;

public interface ModelItemDropHandler
{
	/**
	 * @param dropType DnDConstants.ACTION_COPY or ACTION_MOVE
	 * @param dropPosition one of SoapUIDragAndDropHandler's ON_TARGET, BEFORE_TARGET and AFTER_TARGET
	 */
	public boolean canDrop( ModelItem source, ModelItem target, int dropType, int dropPosition );

	public boolean drop( ModelItem source, ModelItem target, int dropType, int dropPosition );

	/**
	 * @return what the drop would do, for the user
	 */
	public String getDropInfo( ModelItem source, ModelItem target, int dropType, int dropPosition );
}
