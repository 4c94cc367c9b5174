/*
 * Builds, for any model item, a sub-report whose data source holds the item itself as its only
 * record, so report fields read the item's bean properties directly.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.Arrays;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class ModelItemPropertiesSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "ModelItemProperties";

	public ModelItemPropertiesSubReportFactory()
	{
		super( "ModelItem Properties", "Exposes properties of the corresponding modelItem", ID );
	}

	@Override
	public ModelItemPropertiesSubReport buildSubReport( ModelItemReport modelItemReport )
	{
		// No type check here, so every model item gets this sub-report.
		return new ModelItemPropertiesSubReport( modelItemReport.getModelItem() );
	}

	public static class ModelItemPropertiesSubReport extends AbstractJasperSubReport<ModelItem>
	{
		protected ModelItemPropertiesSubReport( ModelItem modelItem )
		{
			super( modelItem, ID, true );
		}

		@Override
		public JRDataSource buildDataSource( ModelItem t )
		{
			// Arrays.asList wraps the single item, giving Jasper exactly one row.
			return new JRBeanCollectionDataSource( Arrays.asList( t ) );
		}
	}
}
