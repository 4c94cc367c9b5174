// Stand-in for the SoapUI host core: a model item's desktop panel made of a toolbar above a view container.
package com.eviware.soapui.ui.support;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import com.eviware.soapui.model.ModelItem;

public abstract class ModelItemHeaderDesktopPanel<T extends ModelItem> extends ModelItemDesktopPanel<T>
{
	public ModelItemHeaderDesktopPanel( T modelItem )
	{
		super( modelItem );
	}

	/**
	 * Lays out the panel: the toolbar (if any) at the top, the view container below. The view container is built
	 * first: the toolbar's buttons may act on what it holds.
	 */
	protected void buildDesktopPanelUI()
	{
		Component viewContainer = buildViewContainer();
		Component toolbar = buildToolbar();
		if( toolbar != null )
			add( toolbar, BorderLayout.NORTH );
		add( viewContainer, BorderLayout.CENTER );
	}

	protected Component buildToolbar()
	{
		return null;
	}

	protected abstract Component buildViewContainer();

	protected Border createViewContainerBorder()
	{
		return BorderFactory.createEmptyBorder( 3, 3, 3, 3 );
	}
}
