// Stand-in for the SoapUI host core: the inspector listing the attachments of a request or response.
package com.eviware.soapui.support.editor.inspectors.attachments;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;

public class AttachmentsInspector extends AbstractXmlInspector
{
	private final AttachmentContainer container;
	private JTable table;

	public AttachmentsInspector( AttachmentContainer container )
	{
		super( "Attachments (" + container.getAttachments().length + ")", "Files attached to this message", true,
				"Attachments" );
		this.container = container;
	}

	/**
	 * A table of the container's attachments: name and content type.
	 */
	public JComponent getComponent()
	{
		if( table == null )
		{
			DefaultTableModel model = new DefaultTableModel( new Object[] { "Name", "Content type" }, 0 );
			for( Attachment attachment : container.getAttachments() )
				model.addRow( new Object[] { attachment.getName(), attachment.getContentType() } );
			table = new JTable( model );
		}
		return new JScrollPane( table );
	}
}
