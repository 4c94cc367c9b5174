package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.engine.export.ExportableData;
import com.eviware.soapui.reporting.engine.export.ExportableSubReport;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * A Jasper subreport whose data can also be exported (XML, CSV) when its data source is ExportableData.
 */
public abstract class AbstractExportableJasperSubReport<T extends ModelItem> extends AbstractJasperSubReport<T> implements
		ExportableSubReport
{
	public AbstractExportableJasperSubReport( T modelItem, String nameInReport, boolean keepDataSource )
	{
		super( modelItem, nameInReport, keepDataSource );
	}

	public AbstractExportableJasperSubReport( T modelItem, String nameInReport )
	{
		super( modelItem, nameInReport );
	}

	public ExportableData getExportableData()
	{
		JRDataSource dataSource = getJRDataSource();
		return dataSource instanceof ExportableData ? ( ExportableData )dataSource : null;
	}

	public boolean hasExportableData()
	{
		ExportableData data = getExportableData();
		return data != null && data.hasData();
	}
}
