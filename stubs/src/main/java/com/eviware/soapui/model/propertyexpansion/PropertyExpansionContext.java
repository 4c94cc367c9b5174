// Stand-in for the SoapUI host core: the context that property expansions are read from.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringToObjectMap;

public interface PropertyExpansionContext
{
	public void setProperty( String name, Object value );

	public Object getProperty( String name );

	public Object removeProperty( String name );

	public boolean hasProperty( String name );

	public String[] getPropertyNames();

	public ModelItem getModelItem();

	public String expand( String content );

	public StringToObjectMap getProperties();
}
