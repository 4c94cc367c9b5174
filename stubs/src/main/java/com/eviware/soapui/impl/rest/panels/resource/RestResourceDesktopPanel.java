// Stand-in for the SoapUI host core: the desktop panel of a REST resource: its path and its parameters.
package com.eviware.soapui.impl.rest.panels.resource;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

public class RestResourceDesktopPanel extends ModelItemDesktopPanel<RestResource>
{
	private final RestParamsTable paramsTable;

	public RestResourceDesktopPanel( final RestResource modelItem )
	{
		super( modelItem );

		final JUndoableTextField pathField = new JUndoableTextField( modelItem.getPath() );
		pathField.getDocument().addDocumentListener( new DocumentListener()
		{
			public void insertUpdate( DocumentEvent e )
			{
				modelItem.setPath( pathField.getText() );
			}

			public void removeUpdate( DocumentEvent e )
			{
				modelItem.setPath( pathField.getText() );
			}

			public void changedUpdate( DocumentEvent e )
			{
			}
		} );
		JPanel pathPanel = new JPanel( new BorderLayout( 5, 0 ) );
		pathPanel.add( new JLabel( "Resource Path" ), BorderLayout.WEST );
		pathPanel.add( pathField, BorderLayout.CENTER );

		paramsTable = new RestParamsTable( modelItem.getParams() );
		add( pathPanel, BorderLayout.NORTH );
		add( paramsTable, BorderLayout.CENTER );
	}

	public RestParamsTable getParamsTable()
	{
		return paramsTable;
	}

	@Override
	protected boolean release()
	{
		paramsTable.release();
		return super.release();
	}
}
