package com.eviware.soapui.security.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The files a sensitive-file scan requests, with their descriptions. Each file is kept as one string,
 * "file|description" (or just "file" without a description), as the scan holds them. Every change is an update
 * event, on which the scan's config panel saves the files to the scan.
 */
public class SensitiveFilesTableModel extends AbstractTableModel
{
	private static final String SEPARATOR = "|";
	private final List<String> files = new ArrayList<String>();
	private final List<String> descriptions = new ArrayList<String>();

	public SensitiveFilesTableModel( List<String> sensitiveFiles )
	{
		for( String entry : sensitiveFiles )
		{
			int ix = entry.indexOf( SEPARATOR );
			files.add( ix == -1 ? entry : entry.substring( 0, ix ) );
			descriptions.add( ix == -1 ? "" : entry.substring( ix + 1 ) );
		}
	}

	public int getRowCount()
	{
		return files.size();
	}

	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public String getColumnName( int column )
	{
		return column == 0 ? "File" : "Description";
	}

	@Override
	public boolean isCellEditable( int row, int column )
	{
		return true;
	}

	public Object getValueAt( int row, int column )
	{
		return column == 0 ? files.get( row ) : descriptions.get( row );
	}

	@Override
	public void setValueAt( Object value, int row, int column )
	{
		( column == 0 ? files : descriptions ).set( row, String.valueOf( value ) );
		fireTableRowsUpdated( row, row );
	}

	public void addFile( String file, String description )
	{
		files.add( file );
		descriptions.add( description );
		fireTableDataChanged();
	}

	/**
	 * Removes the rows at the (model) indexes.
	 */
	public void removeRows( int[] rows )
	{
		int[] sorted = rows.clone();
		java.util.Arrays.sort( sorted );
		for( int i = sorted.length - 1; i >= 0; i-- )
		{
			files.remove( sorted[i] );
			descriptions.remove( sorted[i] );
		}
		fireTableDataChanged();
	}

	/**
	 * The files as the scan holds them.
	 */
	public List<String> getSensitiveFiles()
	{
		List<String> result = new ArrayList<String>();
		for( int i = 0; i < files.size(); i++ )
			result.add( descriptions.get( i ).length() == 0 ? files.get( i ) : files.get( i ) + SEPARATOR
					+ descriptions.get( i ) );
		return result;
	}
}
