// Stand-in for the SoapUI host core: a named value of a property holder.
package com.eviware.soapui.model.testsuite;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

import com.eviware.soapui.model.ModelItem;

public interface TestProperty
{
	public String getName();

	public String getDescription();

	public String getValue();

	public void setValue( String value );

	public boolean isReadOnly();

	public QName getType();

	public ModelItem getModelItem();

	public String getDefaultValue();

	public boolean isRequestPart();

	public SchemaType getSchemaType();
}
