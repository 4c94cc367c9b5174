/*
 * Feeds the rows of a Swing table model of test step metrics to JasperReports, one row per next()
 * call, and maps each report field name to the table column with the matching title. The
 * constructor records each column's index by its title. next() advances a shared row cursor that
 * getFieldValue reads, and moveFirst() rewinds that cursor so the rows can be read again.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.reporting.reports.support.ExportableJRTableModelDataSource;
import com.eviware.soapui.support.StringUtils;

import java.util.HashMap;

import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class LoadUITestStepsDataSource extends ExportableJRTableModelDataSource
{
	/**
	 * Starts before the first row so that the first next() moves to row 0.
	 */
	private int rowIndex = -1;
	/**
	 * Maps each column title to its index; if two columns share a title, the later index wins.
	 */
	private HashMap columnIndexByName = new HashMap();
	
	public LoadUITestStepsDataSource(TableModel tableModel, String reportItemName)
	{
		super( tableModel, StringUtils.getValidFileName( reportItemName ), "item");
		
		// With a null model no titles are recorded, so any later getFieldValue call ends in the
		// unknown column exception.
		if(tableModel != null)
		{
			for( int i = 0; i < tableModel.getColumnCount(); i++ )
				columnIndexByName.put( tableModel.getColumnName( i ), i );
		}
	}

	public boolean next()
	{
		rowIndex++;
		// The cursor is incremented even when it runs past the end: with 3 rows, the fourth call
		// leaves rowIndex at 3 and returns false.
		if(getTableModel() != null && rowIndex < getTableModel().getRowCount())
		{
			return true;
		}
		
		return false;
	}
	
	@Override
	public String getColumnName( int column )
	{
		//the first column a.k.a TestStep name doesn't have any name in the model, provide one for it here
		String name = getTableModel().getColumnName( column );
		if(StringUtils.isNullOrEmpty( name ))
		{
			return "Test Step";
		}
		
		return name;
	}
	 
	@Override
	public Object getFieldValue( JRField jrField ) throws JRException
	{
		String columnTitle = null;
		
		switch(jrField.getName())
		{
			case "testStepName": 
				columnTitle = ""; //the first column, uses an empty name in the table model; 
							//see getColumnName( int column) for providing a name
				break;
			case "transactionCount":
				columnTitle = "Count";
				break;
			case "tPS":
				columnTitle = "TPS";
				break;
			case "minTimeTaken":
				columnTitle = "Min";
				break;
			case "maxTimeTaken":
				columnTitle = "Max";
				break;
			case "medianTimeTaken":
				columnTitle = "Median";
				break;
			case "failedRatio":
				columnTitle = "Err %";
				break;
			case "testLastTime":
				columnTitle = "Last";
				break;
			case "failedAssertionsCount":
				columnTitle = "Err";
				break;
			// Fields not listed above fail at once rather than yielding null.
			default:
				throw new JRException( String.format( "Unknown field name: %s.", jrField.getName() ) );
		}
		
		// For example, field "tPS" maps to title "TPS"; if the model has its TPS column at index
		// 2, the value comes from column 2 of the current row.
		Integer columnIndex = ( Integer )columnIndexByName.get( columnTitle );
		
		if(columnIndex != null)
			return getTableModel().getValueAt( rowIndex, columnIndex );
		
		// Reached when the field name is known but the model has no column with that title.
		throw new JRException( String.format( "Unknown column name: %s.", columnTitle ));
	}
	
	public void moveFirst()
	{
		rowIndex = -1;
	}
}
