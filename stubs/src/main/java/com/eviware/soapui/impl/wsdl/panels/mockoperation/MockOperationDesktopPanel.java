// Stand-in for the SoapUI host core: the desktop panel of a virt operation (SOAP mock operation or REST mock action): how it picks its response, and its responses.
package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.AbstractListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ProMockOperationDispatcher;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.welvitro.ready.license.action.RefusingStartTrialAction;

public class MockOperationDesktopPanel<T extends AbstractMockOperation<?, ?, ?>> extends ModelItemDesktopPanel<T>
{
	private final JPanel dispatchEditor = new JPanel( new BorderLayout() );

	/**
	 * The Dispatch choice (the styles of the dispatch registry) above the responses; below, the chosen dispatcher's
	 * own editor (its rules; a Pro dispatcher's offers the start of a trial without a licence, which is refused).
	 */
	public MockOperationDesktopPanel( T mockOperation )
	{
		super( mockOperation );
		final JComboBox<String> dispatchStyle = new JComboBox<String>( MockOperationDispatchRegistry.getDispatchStyles() );
		dispatchStyle.setSelectedItem( mockOperation.getDispatchStyle() );
		dispatchStyle.addActionListener( e -> {
			getModelItem().setDispatchStyle( ( String )dispatchStyle.getSelectedItem() );
			showDispatchEditor();
		} );
		JPanel toolbar = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		toolbar.add( new JLabel( "Dispatch" ) );
		toolbar.add( dispatchStyle );
		add( toolbar, BorderLayout.NORTH );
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
		add( dispatchEditor, BorderLayout.SOUTH );
		showDispatchEditor();
	}

	private void showDispatchEditor()
	{
		dispatchEditor.removeAll();
		MockOperationDispatcher dispatcher = getModelItem().getDispatcher();
		JComponent editor = dispatcher instanceof ProMockOperationDispatcher ? ( ( ProMockOperationDispatcher )dispatcher )
				.getEditorComponent( new RefusingStartTrialAction() ) : dispatcher == null ? null : dispatcher
				.getEditorComponent();
		if( editor != null )
			dispatchEditor.add( editor, BorderLayout.CENTER );
		dispatchEditor.revalidate();
		dispatchEditor.repaint();
	}

	/**
	 * Builds the panel of a REST virt's action.
	 */
	@SuppressWarnings( { "rawtypes", "unchecked" } )
	public static class Builder extends EmptyPanelBuilder<AbstractMockOperation>
	{
		@Override
		public boolean hasDesktopPanel()
		{
			return true;
		}

		@Override
		public DesktopPanel buildDesktopPanel( AbstractMockOperation mockOperation )
		{
			return new MockOperationDesktopPanel( mockOperation );
		}
	}
}
