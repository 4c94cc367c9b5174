package com.eviware.soapui.ready.virt.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.eviware.soapui.config.CustomOperationConfig;
import com.eviware.soapui.config.CustomResponseConfig;
import com.eviware.soapui.config.MockOperationDispatchStyleConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;
import com.eviware.soapui.model.mock.GenericMockService;
import com.welvitro.servicev.core.model.jms.MessageWrapper;

public class CustomMockOperationTest
{
	@Test
	public void dispatchesRequestsToItsResponsesWhichRunTheirScripts() throws Exception
	{
		CustomOperationConfig config = CustomOperationConfig.Factory.newInstance();
		config.setName( "getBook" );
		RestMockService mockService = new RestMockService( new WsdlProject(), RESTMockServiceConfig.Factory.newInstance() );
		BookOperation operation = new BookOperation( config, mockService );
		assertEquals( MockOperationDispatchStyleConfig.SEQUENCE, config.getDispatchStyle() );

		BookResponse first = operation.addNewMockResponse( "First" );
		BookResponse second = operation.addNewMockResponse( "Second" );
		first.addProperty( "seen" );
		first.setScript( "mockResponse.setPropertyValue( 'seen', mockRequest.requestContent )" );

		BookRequest request = new BookRequest();
		MockOperationDispatcher dispatcher = operation.getDispatcher();
		assertSame( first, dispatcher.selectMockResponse( request, null ) );
		first.execute( request, null );
		assertEquals( "<book id='1'/>", first.getPropertyValue( "seen" ) );
		assertSame( second, dispatcher.selectMockResponse( request, null ) );
		assertEquals( 2, config.sizeOfCustomResponseArray() );
	}

	public static class BookOperation extends CustomMockOperation<BookRequest, BookResponse>
	{
		private String script;

		public BookOperation( CustomOperationConfig config, GenericMockService mockService )
		{
			super( config, mockService, null );
		}

		protected BookResponse buildCustomResponse( CustomResponseConfig config )
		{
			return new BookResponse( config, this );
		}

		public GenericMockService getMockService()
		{
			return ( GenericMockService )getParent();
		}

		public String getDefaultResponse()
		{
			return getConfig().getDefaultResponse();
		}

		public String getScript()
		{
			return script;
		}

		public void setScript( String script )
		{
			this.script = script;
		}
	}

	public static class BookResponse extends CustomMockResponse<BookRequest>
	{
		private String content;

		public BookResponse( CustomResponseConfig config, CustomMockOperation operation )
		{
			super( config, operation, null );
		}

		public String getResponseContent()
		{
			return content;
		}

		public void setResponseContent( String content )
		{
			this.content = content;
		}

		public String getDataSourceName()
		{
			return null;
		}
	}

	public static class BookRequest implements CustomMockRequest
	{
		public String getRequestContent()
		{
			return "<book id='1'/>";
		}

		public MessageWrapper getMessageWrapper()
		{
			return null;
		}
	}
}
