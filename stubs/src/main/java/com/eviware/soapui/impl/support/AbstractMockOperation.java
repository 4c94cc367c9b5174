// Stand-in for the SoapUI host core: base of mock operations: the responses they hold and their parameter rules.
package com.eviware.soapui.impl.support;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;

import org.apache.xmlbeans.XmlObject;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.config.MockOperationDispatchStyleConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterDispatcherContext;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterRuleEngine;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;

public abstract class AbstractMockOperation<Config extends ModelItemConfig, RequestType extends GenericMockRequest, ResponseType extends GenericMockResponse>
		extends AbstractWsdlModelItem<Config> implements MockOperation
{
	private final List<ResponseType> responses = new ArrayList<ResponseType>();
	private ParameterRuleEngine parameterRuleEngine;
	private MockOperationDispatcher dispatcher;

	/**
	 * The dispatch style of operations that name none: the responses in turn.
	 */
	public static final MockOperationDispatchStyleConfig.Enum DEFAULT_DISPATCHER = MockOperationDispatchStyleConfig.SEQUENCE;
	private static final QName DISPATCH_STYLE = new QName( "dispatchStyle" );

	protected AbstractMockOperation( Config config, ModelItem parent, String icon )
	{
		super( config, parent, icon );
	}

	@Override
	public Config getConfig()
	{
		return super.getConfig();
	}

	public List<ResponseType> getMockResponses()
	{
		return responses;
	}

	/**
	 * The children of a virt operation are its responses.
	 */
	public List<? extends ModelItem> getChildren()
	{
		return getMockResponses();
	}

	public ResponseType getMockResponseByName( String name )
	{
		for( ResponseType response : responses )
			if( response.getName().equals( name ) )
				return response;
		return null;
	}

	public void addMockResponse( ResponseType response )
	{
		responses.add( response );
	}

	/**
	 * Removes the response and its config from the operation, and tells the virt's listeners.
	 */
	public void removeMockResponse( ResponseType response )
	{
		if( !responses.remove( response ) )
			return;
		XmlCursor cursor = ( ( AbstractWsdlModelItem<?> )response ).getConfig().newCursor();
		cursor.removeXml();
		cursor.dispose();
		( ( AbstractMockService<?> )getParent() ).fireMockResponseRemoved( response );
	}

	/**
	 * No mock runner records results in the stand-ins, so there is no last result.
	 */
	public MockResult getLastMockResult()
	{
		return null;
	}

	public ParameterRuleEngine getParameterRuleEngine( ParameterDispatcherContext context )
	{
		if( parameterRuleEngine == null )
			parameterRuleEngine = new ParameterRuleEngine( context );
		return parameterRuleEngine;
	}

	public abstract ResponseType addNewMockResponse( String name );

	public MockOperationDispatcher getDispatcher()
	{
		return dispatcher;
	}

	public void setDispatcher( MockOperationDispatcher dispatcher )
	{
		if( this.dispatcher != null )
			this.dispatcher.release();
		this.dispatcher = dispatcher;
	}

	/**
	 * How the operation picks its response: the dispatch style its config keeps.
	 */
	public String getDispatchStyle()
	{
		XmlCursor cursor = getConfig().newCursor();
		try
		{
			return cursor.getAttributeText( DISPATCH_STYLE );
		}
		finally
		{
			cursor.dispose();
		}
	}

	/**
	 * Keeps the style in the config and picks the responses with a dispatcher of that style from now on.
	 */
	public void setDispatchStyle( String dispatchStyle )
	{
		XmlCursor cursor = getConfig().newCursor();
		cursor.setAttributeText( DISPATCH_STYLE, dispatchStyle );
		cursor.dispose();
		setDispatcher( MockOperationDispatchRegistry.buildDispatcher( dispatchStyle, this ) );
	}
}
