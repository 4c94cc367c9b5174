// Stand-in for the SoapUI host core: a component that a property expansion (${...}) can be inserted into.
package com.eviware.soapui.support.propertyexpansion;

import java.awt.Point;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;

public interface PropertyExpansionTarget
{
	public ModelItem getContextModelItem();

	public String getNameForCreation();

	public String getValueForCreation();

	public void insertPropertyExpansion( PropertyExpansion expansion, Point point );
}
