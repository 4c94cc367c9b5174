// Stand-in for the SoapUI host core: the Property Transfer step, which runs its transfers in order.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.config.PropertyTransferConfig;
import com.eviware.soapui.config.PropertyTransfersStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class PropertyTransfersTestStep extends WsdlTestStep
{
	private final PropertyTransfersStepConfig transfersConfig;
	private final List<PropertyTransfer> transfers = new ArrayList<PropertyTransfer>();

	public PropertyTransfersTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );
		transfersConfig = ( PropertyTransfersStepConfig )( config.getConfig() == null ? config.addNewConfig() : config
				.getConfig() ).changeType( PropertyTransfersStepConfig.type );
		for( PropertyTransferConfig transferConfig : transfersConfig.getTransfersList() )
			transfers.add( new PropertyTransfer( this, transferConfig ) );
	}

	public PropertyTransfer addTransfer( String name )
	{
		PropertyTransferConfig transferConfig = transfersConfig.addNewTransfers();
		transferConfig.setName( name );
		PropertyTransfer transfer = new PropertyTransfer( this, transferConfig );
		transfers.add( transfer );
		return transfer;
	}

	public int getTransferCount()
	{
		return transfers.size();
	}

	public PropertyTransfer getTransferAt( int index )
	{
		return transfers.get( index );
	}

	public PropertyTransfer getTransferByName( String name )
	{
		for( PropertyTransfer transfer : transfers )
			if( transfer.getName().equals( name ) )
				return transfer;
		return null;
	}

	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.setStatus( TestStepResult.TestStepStatus.OK );
		for( PropertyTransfer transfer : transfers )
		{
			try
			{
				result.addMessage( "[" + transfer.getName() + "] transferred [" + transfer.transfer() + "]" );
			}
			catch( Exception e )
			{
				result.setError( e );
				result.setStatus( TestStepResult.TestStepStatus.FAILED );
				break;
			}
		}
		return result;
	}
}
