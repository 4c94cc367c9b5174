/*
 * Builds the Swing view for a test step result that is also a MessageExchange, either as a plain
 * panel or as a scrollable inspector component. Both entry points first check canHandle and reject
 * other result types with an IllegalArgumentException. They then choose a layout by whether the
 * exchange has response content: a full-bleed tabbed or inspector view when it does, and an inset
 * text area when it does not.
 */
package com.eviware.soapui.ui.support;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.ui.TestStepResultPanelProvider;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class MessageExchangeImplementationPanelProvider extends TestStepResultPanelProvider
{
	private final static MessageSupport messages = MessageSupport
			.getMessages( MessageExchangeImplementationPanelProvider.class );

	/**
	 * Accepts a result only when the same object also implements MessageExchange, because both
	 * builders below cast it directly.
	 */
	@Override
	public <T extends TestStepResult> boolean canHandle( T modelItem )
	{
		return modelItem instanceof MessageExchange;
	}

	@Override
	public <T extends TestStepResult> JPanel getPanel( T modelItem )
	{
		if( !canHandle( modelItem ) )
		{
			throw new IllegalArgumentException( messages.get( "MessageExchangeImplementationPanelProvider.Error.WrongResultType" ) );
		}
		MessageExchange messageExchange = ( MessageExchange )modelItem;

		final JPanel mainPanel = new JPanel();
		// StringUtils.isEmpty treats both null and "" as empty, so a missing response falls
		// through to the text area branch.
		if( !StringUtils.isEmpty( messageExchange.getResponseContent() ) )
		{
			// A single column and row with zero gaps that grow and fill, so the tabbed pane takes
			// the whole panel.
			mainPanel.setLayout( new MigLayout( "", "0[grow, fill]0", "0[grow, fill]0" ) );

			mainPanel.add( createTabbedPane( modelItem, messageExchange ) );
		}
		else
		{
			// An 8-pixel gap before the column and before the row; the row keeps its preferred
			// height, so the text area sits at the top-left instead of stretching.
			mainPanel.setLayout( new MigLayout( "", "8[grow, fill]0", "8[]0" ) );

			mainPanel.add( createTextArea( modelItem ) );
		}

		return mainPanel;
	}

	@Override
	protected <T extends TestStepResult> JComponent getInspectorComponent( T modelItem )
	{
		if( !canHandle( modelItem ) )
		{
			throw new IllegalArgumentException( messages.get( "MessageExchangeImplementationPanelProvider.Error.WrongResultType" ) );
		}
		MessageExchange messageExchange = ( MessageExchange )modelItem;

		final JPanel mainPanel = new JPanel();
		if( !StringUtils.isEmpty( messageExchange.getResponseContent() ) )
		{
			mainPanel.setLayout( new MigLayout( "", "0[grow, fill]0", "0[grow, fill]0" ) );

			// Only the Swing component of the inspector panel is added; the surrounding object is
			// not kept.
			final JComponent inspectorPanel = createInspectorPanel( modelItem, messageExchange ).getComponent();
			mainPanel.add( inspectorPanel );
		}
		else
		{
			mainPanel.setLayout( new MigLayout( "", "8[grow, fill]0", "8[]0" ) );

			mainPanel.add( createTextArea( modelItem ) );
		}

		// Unlike getPanel, the result is wrapped via addScrollBars rather than returned bare.
		return addScrollBars( mainPanel );
	}
}
