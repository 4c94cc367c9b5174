// Stand-in for the SoapUI host core: the desktop panel of the Mock Response step: its query and match, under their toolbar.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

public class WsdlMockResponseStepDesktopPanel extends ModelItemDesktopPanel<WsdlMockResponseTestStep>
{
	public WsdlMockResponseStepDesktopPanel( WsdlMockResponseTestStep modelItem )
	{
		super( modelItem );
		add( buildQueryMatchPanel(), BorderLayout.CENTER );
	}

	private JPanel buildQueryMatchPanel()
	{
		JPanel panel = new JPanel( new BorderLayout() );
		panel.add( buildQueryMatchToolbar(), BorderLayout.NORTH );

		final JTextArea queryArea = new JUndoableTextArea( getModelItem().getQuery() );
		queryArea.setToolTipText( "XPath query selecting the value of the request to match" );
		queryArea.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				getModelItem().setQuery( queryArea.getText() );
			}
		} );

		final JTextArea matchArea = new JUndoableTextArea( getModelItem().getMatch() );
		matchArea.setToolTipText( "The value the query must give" );
		matchArea.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				getModelItem().setMatch( matchArea.getText() );
			}
		} );

		panel.add( UISupport.createHorizontalSplit( UISupport.addTitledBorder( new JScrollPane( queryArea ), "Query" ),
				UISupport.addTitledBorder( new JScrollPane( matchArea ), "Match" ) ), BorderLayout.CENTER );
		return panel;
	}

	protected JXToolBar buildQueryMatchToolbar()
	{
		return UISupport.createSmallToolbar();
	}
}
