// Stand-in for the SoapUI host core: dispatches to the operation's responses in turn.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import javax.swing.JComponent;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;

public class SequenceMockOperationDispatcher extends AbstractMockOperationDispatcher<GenericMockRequest, GenericMockResponse>
{
	private int next;

	public SequenceMockOperationDispatcher( MockOperation mockOperation )
	{
		super( mockOperation );
	}

	/**
	 * The next response of the operation, starting over after the last; null if it has none.
	 */
	public synchronized GenericMockResponse selectMockResponse( GenericMockRequest request, MockResult result )
	{
		int count = getMockOperation().getMockResponses().size();
		if( count == 0 )
			return null;
		GenericMockResponse response = getMockOperation().getMockResponses().get( next % count );
		next = ( next + 1 ) % count;
		return response;
	}

	/**
	 * The sequence has nothing to set.
	 */
	public JComponent getEditorComponent()
	{
		return null;
	}

	public boolean hasDefaultResponse()
	{
		return false;
	}

	public static class Factory implements MockOperationDispatchFactory
	{
		public MockOperationDispatcher build( MockOperation mockOperation )
		{
			return new SequenceMockOperationDispatcher( mockOperation );
		}

		public String getDisplayName()
		{
			return "Sequence";
		}
	}
}
