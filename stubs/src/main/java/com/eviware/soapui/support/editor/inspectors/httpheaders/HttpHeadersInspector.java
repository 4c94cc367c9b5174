// Stand-in for the SoapUI host core: the inspector of an HTTP message's headers, a table of names and values.
package com.eviware.soapui.support.editor.inspectors.httpheaders;

import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.types.StringToStringsMap;

public class HttpHeadersInspector extends AbstractXmlInspector
{
	private final JTable headersTable = new JTable( new DefaultTableModel( new Object[] { "Header", "Value" }, 0 ) );

	public HttpHeadersInspector()
	{
		super( "Headers", "The HTTP headers of the message", true, "HTTP Headers" );
	}

	/**
	 * Shows the model's headers; unless the model is read-only, edits in the table are written back to it.
	 */
	public HttpHeadersInspector( final HttpHeadersInspectorModel model )
	{
		this();
		final DefaultTableModel tableModel = ( DefaultTableModel )headersTable.getModel();
		StringToStringsMap headers = model.getHeaders();
		if( headers != null )
		{
			for( Map.Entry<String, List<String>> header : headers.entrySet() )
				for( String value : header.getValue() )
					tableModel.addRow( new Object[] { header.getKey(), value } );
		}
		headersTable.setEnabled( !model.isReadOnly() );
		tableModel.addTableModelListener( new TableModelListener()
		{
			public void tableChanged( TableModelEvent e )
			{
				StringToStringsMap edited = new StringToStringsMap();
				for( int row = 0; row < tableModel.getRowCount(); row++ )
				{
					Object name = tableModel.getValueAt( row, 0 );
					if( name != null && name.toString().length() > 0 )
						edited.add( name.toString(), String.valueOf( tableModel.getValueAt( row, 1 ) ) );
				}
				model.setHeaders( edited );
			}
		} );
	}

	public JComponent getComponent()
	{
		return new JScrollPane( headersTable );
	}

	public JTable getHeadersTable()
	{
		return headersTable;
	}
}
