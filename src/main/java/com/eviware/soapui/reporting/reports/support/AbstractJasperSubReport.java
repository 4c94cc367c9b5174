package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.engine.jasper.JasperSubReport;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRRewindableDataSource;

/**
 * A subreport of a model item whose data is a JasperReports data source built from the model item.
 */
public abstract class AbstractJasperSubReport<T extends ModelItem> implements JasperSubReport
{
	private T modelItem;
	private final String nameInReport;
	private final boolean keepDataSource;
	private JRDataSource dataSource;

	/**
	 * @param keepDataSource
	 *           true to build the data source once and keep it; false to build it afresh each time it is asked for, so
	 *           it shows the model item as it is then.
	 */
	public AbstractJasperSubReport( T modelItem, String nameInReport, boolean keepDataSource )
	{
		this.modelItem = modelItem;
		this.nameInReport = nameInReport;
		this.keepDataSource = keepDataSource;
	}

	public AbstractJasperSubReport( T modelItem, String nameInReport )
	{
		this( modelItem, nameInReport, false );
	}

	public abstract JRDataSource buildDataSource( T modelItem );

	public T getModelItem()
	{
		return modelItem;
	}

	public String getNameInReport()
	{
		return nameInReport;
	}

	public String getReportClassName()
	{
		return JRDataSource.class.getName();
	}

	public JRDataSource getJRDataSource()
	{
		if( dataSource == null || !keepDataSource )
			dataSource = buildDataSource( modelItem );
		else if( dataSource instanceof JRRewindableDataSource )
		{
			try
			{
				( ( JRRewindableDataSource )dataSource ).moveFirst();
			}
			catch( Exception e )
			{
				dataSource = buildDataSource( modelItem );
			}
		}
		return dataSource;
	}

	/**
	 * Readies the subreport for a new run: drops the data source built from the last one.
	 */
	public void prepare()
	{
		dataSource = null;
	}

	/**
	 * Drops the data source built so far.
	 */
	public void clear()
	{
		dataSource = null;
	}

	public void release()
	{
		clear();
		modelItem = null;
	}
}
