// Stand-in for the SoapUI host core: the icon paths of the kinds of model item.
package com.eviware.soapui.model.util;

import com.eviware.soapui.model.ModelItem;

public class ModelItemIconFactory
{
	/**
	 * The icon path of a model item type: its simple name, starting lower case, as a png at the class path root.
	 */
	public static String getIconPath( Class<?> modelItemType )
	{
		String name = modelItemType.getSimpleName();
		return "/" + Character.toLowerCase( name.charAt( 0 ) ) + name.substring( 1 ) + ".png";
	}

	/**
	 * The icon path of the model item's type.
	 */
	public static String getIconPath( ModelItem modelItem )
	{
		return getIconPath( modelItem.getClass() );
	}
}
