// Stand-in for the SoapUI host core: an XML editor of a model item's message.
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class ModelItemXmlEditor<T extends ModelItem, T2 extends XmlDocument> extends XmlEditor<T2>
{
	private final T modelItem;

	public ModelItemXmlEditor( T2 document, T modelItem )
	{
		super( document );
		this.modelItem = modelItem;
	}

	public T getModelItem()
	{
		return modelItem;
	}
}
