package com.eviware.soapui.impl.wsdl.refactoring.panels.transfer_operations;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;

/**
 * Which operation of the new binding each operation of an interface becomes when its definition is refactored.
 */
public class OperationPairs
{
	private final Map<WsdlOperation, BindingOperation> pairs = new LinkedHashMap<WsdlOperation, BindingOperation>();
	private final List<BindingOperation> newOperations = new ArrayList<BindingOperation>();

	/**
	 * Takes the operations of the interface and of the new binding, pairing those of the same name.
	 */
	public void init( WsdlInterface wsdlInterface, Binding binding )
	{
		pairs.clear();
		newOperations.clear();
		for( Object operation : binding.getBindingOperations() )
			newOperations.add( ( BindingOperation )operation );

		for( int c = 0; c < wsdlInterface.getOperationCount(); c++ )
		{
			WsdlOperation operation = wsdlInterface.getOperationAt( c );
			pairs.put( operation, findNewOperation( operation.getName() ) );
		}
	}

	private BindingOperation findNewOperation( String name )
	{
		for( BindingOperation operation : newOperations )
			if( operation.getName().equals( name ) )
				return operation;
		return null;
	}

	/**
	 * Pairs the old operation with a new one; null leaves it without one.
	 */
	public void setPair( WsdlOperation oldOperation, BindingOperation newOperation )
	{
		if( newOperation != null )
			for( Map.Entry<WsdlOperation, BindingOperation> entry : pairs.entrySet() )
				if( entry.getValue() == newOperation && entry.getKey() != oldOperation )
					entry.setValue( null );
		pairs.put( oldOperation, newOperation );
	}

	public BindingOperation getNewOperation( WsdlOperation oldOperation )
	{
		return pairs.get( oldOperation );
	}

	public List<WsdlOperation> getOldOperations()
	{
		return new ArrayList<WsdlOperation>( pairs.keySet() );
	}

	public List<BindingOperation> getNewOperations()
	{
		return newOperations;
	}

	/**
	 * Moves each paired operation (with its requests) to its new operation, which may have another name, and adds
	 * the new operations that no old one was paired with, each with a default request if asked. An old operation
	 * without a pair is left as it was.
	 */
	public void transferOperations( WsdlInterface wsdlInterface, boolean createNewRequests )
	{
		for( Map.Entry<WsdlOperation, BindingOperation> entry : pairs.entrySet() )
		{
			if( entry.getValue() != null )
				entry.getKey().setBindingOperation( entry.getValue() );
			else
				SoapUI.log.warn( "Operation [" + entry.getKey().getName()
						+ "] has no counterpart in the new definition; it is left as it was" );
		}

		for( BindingOperation newOperation : newOperations )
		{
			if( pairs.containsValue( newOperation ) )
				continue;

			boolean rpc = false;
			try
			{
				rpc = WsdlUtils.isRpc( wsdlInterface.getWsdlContext().getDefinition(), newOperation );
			}
			catch( Exception e )
			{
				SoapUI.logError( e );
			}

			WsdlOperation operation = wsdlInterface.addNewOperation( newOperation, rpc );
			if( createNewRequests )
			{
				WsdlRequest request = operation.addNewRequest( "Request 1" );
				request.setRequestContent( operation.createRequest( true ) );
			}
		}
	}
}
