package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.reporting.engine.export.ExportableData;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * A JasperReports bean collection data source that can also be exported: each bean is a row and each readable bean
 * property of the bean class is a column.
 */
public class ExportableJRBeanCollectionDataSource<T> extends JRBeanCollectionDataSource implements ExportableData,
		HasDataSubReport
{
	private final List<T> rows;
	private final Class<T> beanClass;
	private final String dataName;
	private final String rowName;
	private final List<PropertyDescriptor> columns = new ArrayList<PropertyDescriptor>();

	public ExportableJRBeanCollectionDataSource( Collection<T> beans, Class<T> beanClass, String dataName, String rowName )
	{
		super( beans );
		this.rows = beans == null ? new ArrayList<T>() : new ArrayList<T>( beans );
		this.beanClass = beanClass;
		this.dataName = dataName;
		this.rowName = rowName;

		try
		{
			BeanInfo beanInfo = Introspector.getBeanInfo( beanClass, Object.class );
			for( PropertyDescriptor property : beanInfo.getPropertyDescriptors() )
			{
				if( property.getReadMethod() != null )
					columns.add( property );
			}
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
		}
	}

	public T getRow( int rowIndex )
	{
		return rows.get( rowIndex );
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public int getColumnCount()
	{
		return columns.size();
	}

	public String getDataName()
	{
		return dataName;
	}

	public String getRowName()
	{
		return rowName;
	}

	public String getColumnName( int columnIndex )
	{
		return columns.get( columnIndex ).getName();
	}

	/**
	 * The value of a bean property; a property that gives back this same data source (a bean listing itself) is left
	 * out as null.
	 */
	public Object getValueAt( int rowIndex, int columnIndex )
	{
		try
		{
			Object value = columns.get( columnIndex ).getReadMethod().invoke( rows.get( rowIndex ) );
			return value == this ? null : value;
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
			return null;
		}
	}

	public boolean hasData()
	{
		return !rows.isEmpty();
	}

	/**
	 * Moves back to the first bean, so that the data source can be filled into a report again.
	 */
	public ExportableJRBeanCollectionDataSource<T> rewind()
	{
		moveFirst();
		return this;
	}

	public ExportableJRBeanCollectionDataSource<T> cloneDataSource()
	{
		return new ExportableJRBeanCollectionDataSource<T>( rows, beanClass, dataName, rowName );
	}
}
