// Stand-in for the SoapUI host core: the desktop panel of a SOAP mock operation: the list of its responses.
package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import java.awt.BorderLayout;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

public class WsdlMockOperationDesktopPanel extends ModelItemDesktopPanel<WsdlMockOperation>
{
	public WsdlMockOperationDesktopPanel( WsdlMockOperation mockOperation )
	{
		super( mockOperation );
		add( new JScrollPane( new JList<String>( new AbstractListModel<String>()
		{
			public int getSize()
			{
				return getModelItem().getMockResponses().size();
			}

			public String getElementAt( int index )
			{
				return getModelItem().getMockResponses().get( index ).getName();
			}
		} ) ), BorderLayout.CENTER );
	}
}
