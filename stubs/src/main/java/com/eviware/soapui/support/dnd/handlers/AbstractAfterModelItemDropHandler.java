// Stand-in for the SoapUI host core: a drop handler for items of one class dropped before or after items of another.
package com.eviware.soapui.support.dnd.handlers;

import java.awt.dnd.DnDConstants;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.dnd.ModelItemDropHandler;
import com.eviware.soapui.support.dnd.SoapUIDragAndDropHandler;

public abstract class AbstractAfterModelItemDropHandler<S extends ModelItem, T extends ModelItem> implements
		ModelItemDropHandler
{
	private final Class<S> sourceClass;
	private final Class<T> targetClass;

	public AbstractAfterModelItemDropHandler( Class<S> sourceClass, Class<T> targetClass )
	{
		this.sourceClass = sourceClass;
		this.targetClass = targetClass;
	}

	public boolean canDrop( ModelItem source, ModelItem target, int dropType, int dropPosition )
	{
		if( !sourceClass.isInstance( source ) || !targetClass.isInstance( target ) )
			return false;
		S s = sourceClass.cast( source );
		T t = targetClass.cast( target );
		if( dropPosition == SoapUIDragAndDropHandler.AFTER_TARGET )
			return dropType == DnDConstants.ACTION_COPY ? canCopyAfter( s, t ) : canMoveAfter( s, t );
		if( dropPosition == SoapUIDragAndDropHandler.BEFORE_TARGET )
			return dropType == DnDConstants.ACTION_MOVE && canMoveBefore( s, t );
		return false;
	}

	public boolean drop( ModelItem source, ModelItem target, int dropType, int dropPosition )
	{
		if( !canDrop( source, target, dropType, dropPosition ) )
			return false;
		S s = sourceClass.cast( source );
		T t = targetClass.cast( target );
		if( dropPosition == SoapUIDragAndDropHandler.BEFORE_TARGET )
			return moveBefore( s, t );
		return dropType == DnDConstants.ACTION_COPY ? copyAfter( s, t ) : moveAfter( s, t );
	}

	public String getDropInfo( ModelItem source, ModelItem target, int dropType, int dropPosition )
	{
		S s = sourceClass.cast( source );
		T t = targetClass.cast( target );
		if( dropPosition == SoapUIDragAndDropHandler.BEFORE_TARGET )
			return getMoveBeforeInfo( s, t );
		return dropType == DnDConstants.ACTION_COPY ? getCopyAfterInfo( s, t ) : getMoveAfterInfo( s, t );
	}

	/**
	 * The index that an item moved from oldIndex takes when it is put before or after the item at targetIndex, once it
	 * is taken out of the list.
	 */
	int adjustTargetIndex( int oldIndex, int targetIndex, boolean after )
	{
		int newIndex = after ? targetIndex + 1 : targetIndex;
		return oldIndex < newIndex ? newIndex - 1 : newIndex;
	}

	public abstract boolean canCopyAfter( S source, T target );

	public abstract boolean canMoveAfter( S source, T target );

	public boolean canMoveBefore( S source, T target )
	{
		return false;
	}

	public abstract boolean copyAfter( S source, T target );

	public abstract boolean moveAfter( S source, T target );

	public boolean moveBefore( S source, T target )
	{
		return false;
	}

	public abstract String getCopyAfterInfo( S source, T target );

	public abstract String getMoveAfterInfo( S source, T target );

	String getMoveBeforeInfo( S source, T target )
	{
		return null;
	}
}
