// Stand-in for the SoapUI host core: an item with indexed custom values that property expansions can read and write.
package com.eviware.soapui.model.propertyexpansion;

public interface CustomPropertyExpansion
{
	public int getCustomPropertyCount();

	public Object getCustomPropertyValue( int index );

	public boolean setCustomPropertyValue( int index, Object value );
}
