/*
 * Tracks coverage for one WSDL operation through up to two children: a request coverage, created
 * when the operation has a binding, and a response coverage, created only when that binding also
 * has output parts. Message preparation runs at most once, guarded by the prepared flag. It
 * happens either in the constructor or lazily on the first accumulated message exchange. Each
 * exchange is passed to every existing child, after which both are updated. Per-result-container
 * summaries are built fresh on each call as a sum of the children's coverage.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.soap.SoapMessageBuilder;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.testsuite.ResultContainer;

import javax.swing.ImageIcon;
import javax.wsdl.BindingOperation;
import javax.wsdl.Part;

import org.apache.log4j.Logger;

public class WsdlOperationCoverage extends OperationCoverage
{
	private final static Logger log = Logger.getLogger( WsdlOperationCoverage.class );
	
	private WsdlOperation operation;
	private RequestCoverage requestCoverage;
	private ResponseCoverage responseCoverage;
	/**
	 * Set after prepareMessages has run, including when the binding is missing, so that every
	 * later call returns at once.
	 */
	private boolean prepared = false;

	public WsdlOperationCoverage( WsdlOperation operation, CoverageConfig config ) throws Exception
	{
		this( operation, true, config );
	}

	WsdlOperationCoverage( WsdlOperation operation, boolean prepareNow, CoverageConfig config ) throws Exception
	{
		super( operation, Type.OPERATION );
		
		this.operation = operation;
		BindingOperation bindingOperation = this.operation.getBindingOperation();
		// Without a binding neither child is created, so clear, accumulate and updateCoverage all
		// do nothing for this operation.
		if( bindingOperation != null )
		{
			requestCoverage = new RequestCoverage( operation );
			add( requestCoverage );
			
			Part[] parts = WsdlUtils.getOutputParts( bindingOperation );
			// An operation with no output parts, such as a one-way operation, gets no response
			// coverage and reports a single child.
			if( parts != null && parts.length > 0 )
			{
				responseCoverage = new ResponseCoverage(operation);
				add( responseCoverage );
			}
		}
		else
			log.error( "Could not get binding for " + this.operation.getName() );
		
		if( prepareNow )
			prepareMessages( config );
	}

	void clear()
	{
		if( requestCoverage != null )
			requestCoverage.clear();
		
		if( responseCoverage != null )
			responseCoverage.clear();
	}

	@Override
	void prepareMessages(CoverageConfig config) throws Exception
	{
		if( prepared )
			return;
		
		BindingOperation bindingOperation = operation.getBindingOperation();
		
		if( bindingOperation == null )
		{
			log.error( "init: Could not get binding for " + operation.getName() );
			// Marked prepared even on this failure, so the error is logged once rather than on
			// every accumulated exchange.
			prepared = true;
			return;
		}
		
		// prepare
		SoapMessageBuilder builder = operation.getInterface().getMessageBuilder();
		// The multi-values map must be set on the interface's builder before either child uses it
		// to prepare its default message.
		builder.setMultiValues(config.getMultiValuesMap());
		
		if( requestCoverage != null )
			requestCoverage.prepare( builder, config  );
		
		if( responseCoverage != null )
			responseCoverage.prepare( builder, config  );
		
		prepared = true;
	}

	@Override
	public Operation getModelItem()
	{
		return operation;
	}

	@Override
	public ImageIcon getIcon()
	{
		return operation.getIcon();
	}

	@Override
	public String getText()
	{
		return operation.getName();
	}

	@Override
	public String toString()
	{
		return operation.getName() + ": " + super.toString();
	}
	
	@Override
	public void accumulateMessage( MessageExchange messageExchange, CoverageConfig config ) throws Exception
	{
		// Lazy preparation for operations built with prepareNow false; a no-op after the first
		// time.
		prepareMessages( config );
		
		if( requestCoverage != null )
			requestCoverage.accumulate( messageExchange, config );
		
		if( responseCoverage != null )
			responseCoverage.accumulate( messageExchange, config );
		
		// Runs after both children have accumulated, so each child's update reflects this
		// exchange.
		updateCoverage();
	}

	public RequestCoverage getRequestCoverage()
	{
		return requestCoverage;
	}

	public ResponseCoverage getResponseCoverage()
	{
		return responseCoverage;
	}

	@Override
	public int getChildCount()
	{
		// For example, a request/response operation gives 2, and a one-way operation gives 1.
		return getResponseCoverage() != null ? 2 : 1;
	}

	@Override
	public Coverage getChildAt( int index )
	{
		if( index == 0 )
			return getRequestCoverage();
		
		if( index == 1 )
			return getResponseCoverage();
		
		// Any index other than 0 or 1 gives null.
		return null;
	}
	
	@Override
	public Coverage getCoverage( ResultContainer resultContainer, Type type )
	{
		// A new sum is built on every call with the requested type, so it reflects the children's
		// state at that moment and is not cached.
		CoverageSum<WsdlOperation> coverage = new CoverageSum<WsdlOperation>( operation, type );
		
		if( requestCoverage != null )
			coverage.add( requestCoverage.getCoverage( resultContainer ));
		
		if( responseCoverage != null )
			coverage.add( responseCoverage.getCoverage( resultContainer ));
		
		return coverage;
	}
	
	void updateCoverage()
	{
		if( requestCoverage != null )
			requestCoverage.update();
		
		if( responseCoverage != null )
			responseCoverage.update();
	}
}
