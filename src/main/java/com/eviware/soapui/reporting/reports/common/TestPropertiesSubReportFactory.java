/*
 * Builds a sub-report listing a test model item's custom properties, and returns null for any
 * other item. buildDataSource copies each named property into a TestPropertyWrapper, in the order
 * getPropertyNames yields the names, and hands the list to Jasper as a bean collection.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class TestPropertiesSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "TestProperties";

	public TestPropertiesSubReportFactory()
	{
		super( "Test Properties", "Contains custom test properties", ID );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		if( modelItemReport.getModelItem() instanceof TestModelItem )
		{
			return new TestPropertiesSubReport( (TestModelItem)modelItemReport.getModelItem() );
		}
		else
		{
			return null;
		}
	}

	public static class TestPropertiesSubReport extends AbstractJasperSubReport<TestModelItem>
	{
		public TestPropertiesSubReport( TestModelItem modelItem )
		{
			super( modelItem, ID, false );
		}

		@Override
		public JRBeanCollectionDataSource buildDataSource( TestModelItem modelItem )
		{
			List<TestPropertyWrapper> propertyWrappers = new ArrayList<TestPropertyWrapper>();
			// Each property is looked up by name and copied into strings, so later property
			// changes do not alter an already built data source.
			for( String propertyName : modelItem.getPropertyNames() )
			{
				propertyWrappers.add( new TestPropertyWrapper( modelItem.getProperty( propertyName ) ) );
			}
			return new JRBeanCollectionDataSource( propertyWrappers );
		}
	}
}
