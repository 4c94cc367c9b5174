package com.eviware.soapui.impl.wsdl.teststeps.datasource.propertiesheader;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.support.types.StringToStringMap;

/**
 * Builds the inspector of the prepared properties of a database data source: the values given to the named
 * parameters (:name) of its query.
 */
public class PreparedPropertiesHeadersInspectorFactory
{
	/**
	 * The prepared properties of a data source container, read from and saved to the container.
	 */
	public static class PreparedPropertiesHeadersModel
	{
		private final DataSourceContainer container;

		public PreparedPropertiesHeadersModel( DataSourceContainer container )
		{
			this.container = container;
		}

		public StringToStringMap getPreparedProperties()
		{
			StringToStringMap properties = container.getPreparedProperties();
			return properties == null ? new StringToStringMap() : properties;
		}

		public void setPreparedProperties( StringToStringMap properties )
		{
			container.setPreparedProperties( properties );
		}
	}
}
