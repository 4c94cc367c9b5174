// Stand-in for the SoapUI host core: finds the message exchange of a test step among the results of a run.
package com.eviware.soapui.model.support;

import java.util.List;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class MessageExchangeUtil
{
	/**
	 * The last result of the step with the given id that is a message exchange, null if there is none.
	 */
	public static MessageExchange findMessageExchangeByTestStepId( List<?> results, String testStepId )
	{
		if( results == null || testStepId == null )
			return null;

		for( int c = results.size() - 1; c >= 0; c-- )
		{
			Object result = results.get( c );
			if( result instanceof MessageExchange && result instanceof TestStepResult
					&& ( ( TestStepResult )result ).getTestStep() != null
					&& testStepId.equals( ( ( TestStepResult )result ).getTestStep().getId() ) )
				return ( MessageExchange )result;
		}
		return null;
	}
}
