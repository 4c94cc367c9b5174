/*
 * Builds the "Outline" view for XML request and response editors, choosing a view class by the
 * type of model item being edited. Before building any view, it checks the license for the item
 * type and returns a placeholder view if access is denied. For mock responses, the kind of the
 * owning mock service decides both which license check applies and which view class is used. Each
 * view that is built gets a caret listener on the editor's "Source" view, so the outline can
 * follow the caret in the source view.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rpc.XmlRpcRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.teststeps.AMFRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestMockService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * One instance serves both the request and the response editor registries, and both sides use the
 * same view id.
 */
public class XmlOutlineEditorFactory implements RequestEditorViewFactory, ResponseEditorViewFactory
{
	public static final String VIEW_ID = "Outline";

	@Override
	public String getViewId()
	{
		return VIEW_ID;
	}

	@Override
	public EditorView<?> createRequestEditorView( Editor<?> editor, ModelItem item )
	{
		// Editors that are not XML editors get no outline view on the request side.
		if( !( editor instanceof XmlEditor ) )
			return null;

		// This license gate runs before any type dispatch, so an unlicensed user gets the
		// placeholder even for item types that would otherwise get no view.
		if( ModelSupport.isOneOf( item, new Class[] { TestRequest.class, AMFRequestTestStep.class } )
				&& !LicenseCheckUtils.userHasAccessToSoapUING() )
		{
			return createUnlicensedEditorView( ( XmlEditor ) editor );
		}
		// This stays null only for AMF request steps, and then null is returned with no caret
		// listener attached.
		XmlOutlineEditorView view = null;
		if( item instanceof TestRequest )
		{
			view = new TestRequestXmlOutlineEditorView( ( XmlEditor ) editor, ( TestRequest ) item );
		}
		else if( item instanceof WsdlMockResponse )
		{
			WsdlMockResponse response = ( WsdlMockResponse ) item;
			// A mock service that belongs to a test case is checked against a different license
			// than a standalone mock service.
			WsdlMockService mockService = ( ( WsdlMockResponse ) item ).getMockOperation().getMockService();
			if( mockService instanceof WsdlTestMockService )
			{
				if( !LicenseCheckUtils.userHasAccessToSoapUING() )
				{
					return createUnlicensedEditorView( ( XmlEditor ) editor );
				}
				view = new MockRequestTestStepXmlOutlineEditorView( ( XmlEditor ) editor,
						( ( WsdlTestMockService ) mockService ).getMockResponseStep() );
			}
			else
			{
				if( !LicenseCheckUtils.userHasAccessToServiceV() )
				{
					return createUnlicensedEditorView( ( XmlEditor ) editor );
				}
				view = new WsdlMockRequestXmlOutlineEditorView( ( XmlEditor ) editor, response );
			}
		}
		else if( item instanceof AMFRequestTestStep )
		{
			// AMF request steps get no request outline view
		}
		else
		{
			view = new XmlOutlineEditorView( ( XmlEditor ) editor, item );
		}

		if( view != null )
		{
			attachCaretUpdater( ( XmlEditor ) editor, view );
		}
		return view;
	}

	/**
	 * Subclasses can override this to return a different placeholder; the placeholder keeps the
	 * same view id as the real view.
	 */
	protected UnlicensedEditorView createUnlicensedEditorView( XmlEditor editor )
	{
		return new UnlicensedEditorView( VIEW_ID, editor );
	}

	private void attachCaretUpdater( XmlEditor editor, XmlOutlineEditorView view )
	{
		// The caret listener goes on the source view's input area; when the editor has no "Source"
		// view, no listener is attached.
		XmlSourceEditorView sourceView = ( XmlSourceEditorView ) editor.getView( "Source" );
		if( sourceView != null )
			sourceView.getInputArea().addCaretListener( new SourceEditorCaretUpdater( sourceView, view, editor ) );
	}

	@Override
	public EditorView<?> createResponseEditorView( Editor<?> editor, ModelItem item )
	{
		XmlOutlineEditorView view;

		// The response side gates more item types than the request side, adding JDBC steps and
		// REST requests.
		if( ModelSupport.isOneOf( item, new Class[] { TestRequest.class, AMFRequestTestStep.class,
				JdbcRequestTestStep.class, RestRequest.class } )
				&& !LicenseCheckUtils.userHasAccessToSoapUING() )
		{
			return createUnlicensedEditorView( ( XmlEditor ) editor );
		}

		if( item instanceof TestRequest )
		{
			view = new TestResponseXmlOutlineEditorView( ( XmlEditor ) editor, ( TestRequest ) item );
		}
		else if( item instanceof WsdlMockResponse )
		{
			WsdlMockResponse response = ( WsdlMockResponse ) item;
			WsdlMockService mockService = response.getMockOperation().getMockService();
			if( mockService instanceof WsdlTestMockService )
			{
				if( !LicenseCheckUtils.userHasAccessToSoapUING() )
				{
					return createUnlicensedEditorView( ( XmlEditor ) editor );
				}
				view = new MockResponseStepXmlOutlineEditorView( ( XmlEditor ) editor,
						( ( WsdlTestMockService ) mockService ).getMockResponseStep() );
			}
			else
			{
				if( !LicenseCheckUtils.userHasAccessToServiceV() )
				{
					return createUnlicensedEditorView( ( XmlEditor ) editor );
				}
				view = new MockResponseXmlOutlineEditorView( ( XmlEditor ) editor, response );
			}
		}
		else if( item instanceof JdbcRequestTestStep )
		{
			// JDBC and AMF steps reuse the test-response view by passing it the request object
			// they wrap, not the step itself.
			view = new TestResponseXmlOutlineEditorView( ( XmlEditor ) editor,
					( ( JdbcRequestTestStep ) item ).getJdbcRequest() );
		}
		else if( item instanceof AMFRequestTestStep )
		{
			view = new TestResponseXmlOutlineEditorView( ( XmlEditor ) editor,
					( ( AMFRequestTestStep ) item ).getAMFRequest() );
		}
		else if( item instanceof RestRequest || item instanceof XmlRpcRequest )
		{
			// REST and XML-RPC requests use the generic view in RESPONSE mode, while any other
			// item uses the generic view in its default mode.
			view = new XmlOutlineEditorView( ( XmlEditor ) editor, item, XmlOutlineEditorView.Mode.RESPONSE );
		}
		else
		{
			view = new XmlOutlineEditorView( ( XmlEditor ) editor, item );
		}

		// Every branch above assigns a view, so no null check is needed here, unlike on the
		// request side.
		attachCaretUpdater( ( XmlEditor ) editor, view );

		return view;
	}
}
