// Stand-in for the SoapUI host core: the headers an HTTP headers inspector shows and edits.
package com.eviware.soapui.support.editor.inspectors.httpheaders;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringToStringsMap;

public interface HttpHeadersInspectorModel
{
	public StringToStringsMap getHeaders();

	public void setHeaders( StringToStringsMap headers );

	public boolean isReadOnly();

	/**
	 * The base of the models of a model item's headers.
	 */
	public abstract static class AbstractHeadersModel<T extends ModelItem> implements HttpHeadersInspectorModel
	{
		private final boolean readOnly;
		private final T modelItem;

		/**
		 * propertyName names the model item's property whose changes change the headers; the stand-in inspector
		 * reads the headers when it is built.
		 */
		protected AbstractHeadersModel( boolean readOnly, T modelItem, String propertyName )
		{
			this.readOnly = readOnly;
			this.modelItem = modelItem;
		}

		public T getModelItem()
		{
			return modelItem;
		}

		public boolean isReadOnly()
		{
			return readOnly;
		}
	}
}
