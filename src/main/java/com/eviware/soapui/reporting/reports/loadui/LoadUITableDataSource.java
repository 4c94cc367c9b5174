/*
 * Jasper data source over a Swing TableModel. For the field "columns" it returns a list of the
 * column names, and it delegates fields named COLUMN_n to the parent only when n is below the
 * model's column count. Every other field returns null.
 */
package com.eviware.soapui.reporting.reports.loadui;

import com.eviware.soapui.reporting.reports.support.ExportableJRTableModelDataSource;
import com.eviware.soapui.support.StringUtils;
import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class LoadUITableDataSource extends ExportableJRTableModelDataSource {

	private final TableModel tableModel;

	public LoadUITableDataSource( TableModel tableModel, String itemName ) {
		super( tableModel, StringUtils.getValidFileName( itemName ), "item" );
		this.tableModel = tableModel;
	}

	@Override
	public Object getFieldValue( JRField field ) throws JRException {
		if( field.getName().equals( "columns" ) ) {
			List<String> columns = Lists.newArrayList();
			for( int i = 0; i < tableModel.getColumnCount(); i++ ) {
				columns.add( tableModel.getColumnName( i ) );
			}
			return columns;
		} else if( field.getName().startsWith( "COLUMN_" )
				&& Integer.parseInt( field.getName().substring( 7 ) ) < tableModel.getColumnCount() ) {
			return super.getFieldValue( field );
		}
		return null;
	}
}
