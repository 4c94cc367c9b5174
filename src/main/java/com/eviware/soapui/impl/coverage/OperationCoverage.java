package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.testsuite.ResultContainer;

/**
 * The coverage of an operation of an interface (a WSDL operation or a REST resource): the sum of its messages.
 */
public abstract class OperationCoverage extends AbstractCoverage<Operation>
{
	public OperationCoverage( Operation operation, Type type )
	{
		super( operation, type );
	}

	@Override
	void applyConfig( CoverageConfig config ) throws Exception
	{
		prepareMessages( config );
	}

	/**
	 * Builds the default messages that sent messages are compared with; nothing to build by default.
	 */
	void prepareMessages( CoverageConfig config ) throws Exception
	{
	}

	/**
	 * Adds what a message sent to or from the operation covers.
	 */
	public abstract void accumulateMessage( MessageExchange messageExchange, CoverageConfig config ) throws Exception;

	/**
	 * The coverage of the operation by the results held in a container (a test suite, case, step or exchange).
	 */
	public abstract Coverage getCoverage( ResultContainer resultContainer, Type type );
}
