// Stand-in for the SoapUI host core: the inspector of an HTTP message's headers, a table of names and values.
package com.eviware.soapui.support.editor.inspectors.httpheaders;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;

public class HttpHeadersInspector extends AbstractXmlInspector
{
	private final JTable headersTable = new JTable( new DefaultTableModel( new Object[] { "Header", "Value" }, 0 ) );

	public HttpHeadersInspector()
	{
		super( "Headers", "The HTTP headers of the message", true, "HTTP Headers" );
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
