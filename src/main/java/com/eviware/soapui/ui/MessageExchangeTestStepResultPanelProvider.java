package com.eviware.soapui.ui;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.MessageExchangeTestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Shows the result of a step that exchanged messages: the request and response of its last exchange, or the
 * result's messages when it has none.
 */
public class MessageExchangeTestStepResultPanelProvider extends TestStepResultPanelProvider
{
	@Override
	public <T extends TestStepResult> boolean canHandle( T result )
	{
		return result instanceof MessageExchangeTestStepResult;
	}

	@Override
	public <T extends TestStepResult> JPanel getPanel( T result )
	{
		if( !canHandle( result ) )
			return super.getPanel( result );

		MessageExchange[] exchanges = ( ( MessageExchangeTestStepResult )result ).getMessageExchanges();
		JPanel panel = new JPanel( new MigLayout( "", "0[grow, fill]0", "0[grow, fill]0" ) );
		if( exchanges == null || exchanges.length == 0 )
			panel.add( createTextArea( result ) );
		else
			panel.add( createTabbedPane( result, exchanges[exchanges.length - 1] ) );
		return panel;
	}
}
