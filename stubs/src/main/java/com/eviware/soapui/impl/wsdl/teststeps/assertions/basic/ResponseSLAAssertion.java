// Stand-in for the SoapUI host core: the Response SLA assertion: the response must come within the given time.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

public class ResponseSLAAssertion extends WsdlMessageAssertion
{
	private final long sla;

	public ResponseSLAAssertion( TestAssertionConfig assertionConfig, Assertable assertable )
	{
		super( assertionConfig, assertable, false, false, false, false );
		sla = new XmlObjectConfigurationReader( assertionConfig.getConfiguration() ).readLong( "SLA", 200 );
	}

	public boolean isFailed()
	{
		return getStatus() == AssertionStatus.FAILED;
	}

	@Override
	protected String internalAssertResponse( MessageExchange messageExchange, SubmitContext context )
			throws AssertionException
	{
		if( messageExchange.getTimeTaken() > sla )
			throw new AssertionException( new AssertionError( "Response did not meet SLA " + messageExchange.getTimeTaken()
					+ "/" + sla ) );
		return "Response meets SLA";
	}
}
