// Stand-in for the SoapUI host core: the desktop panel of an HTTP or REST request, with its request and response editors and documents.
package com.eviware.soapui.impl.support.panels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.editor.registry.InspectorFactory;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.editor.xml.support.AbstractXmlDocument;

public abstract class AbstractHttpXmlRequestDesktopPanel<T extends ModelItem, T2 extends HttpRequestInterface<?>> extends
		AbstractHttpRequestDesktopPanel<T, T2>
{
	public AbstractHttpXmlRequestDesktopPanel( T modelItem )
	{
		super( modelItem );
	}

	public AbstractHttpXmlRequestDesktopPanel( T modelItem, T2 request )
	{
		super( modelItem, request );
	}

	protected ModelItemXmlEditor<?, ?> buildRequestEditor()
	{
		return new HttpRequestMessageEditor( this, getRequest() );
	}

	protected ModelItemXmlEditor<?, ?> buildResponseEditor()
	{
		return new HttpResponseMessageEditor( this, getRequest() );
	}

	/**
	 * The body of the request: edits are written to the request, and the request's changes reach the editor's views.
	 */
	public static class HttpRequestDocument extends AbstractXmlDocument implements PropertyChangeListener
	{
		private final HttpRequestInterface<?> request;

		public HttpRequestDocument( HttpRequestInterface<?> request )
		{
			this.request = request;
			request.addPropertyChangeListener( this );
		}

		public HttpRequestInterface<?> getRequest()
		{
			return request;
		}

		public DocumentContent getDocumentContent( Format format )
		{
			return new DocumentContent( request.getMediaType(), request.getRequestContent() );
		}

		/**
		 * Writes the body to the request; the request's change tells the listeners
		 */
		public void setDocumentContent( DocumentContent content )
		{
			request.setRequestContent( content.getContentAsString() );
		}

		public void propertyChange( PropertyChangeEvent evt )
		{
			if( AbstractHttpRequest.REQUEST_PROPERTY.equals( evt.getPropertyName() )
					|| AbstractHttpRequest.MEDIA_TYPE.equals( evt.getPropertyName() ) )
				fireContentChanged();
		}

		@Override
		public void release()
		{
			request.removePropertyChangeListener( this );
			super.release();
		}
	}

	/**
	 * The last response of the request, as received; it changes when a new response comes.
	 */
	public static class HttpResponseDocument extends AbstractXmlDocument implements PropertyChangeListener
	{
		private final HttpRequestInterface<?> request;

		public HttpResponseDocument( HttpRequestInterface<?> request )
		{
			this.request = request;
			request.addPropertyChangeListener( this );
		}

		public HttpRequestInterface<?> getRequest()
		{
			return request;
		}

		public DocumentContent getDocumentContent( Format format )
		{
			HttpResponse response = request.getResponse();
			if( response == null )
				return new DocumentContent( null, null );

			return new DocumentContent( response.getContentType(), format == Format.XML ? response.getContentAsXml()
					: response.getContentAsString() );
		}

		/**
		 * A response is not edited: its content stays the one received
		 */
		public void setDocumentContent( DocumentContent content )
		{
			fireContentChanged();
		}

		public void propertyChange( PropertyChangeEvent evt )
		{
			if( AbstractHttpRequest.RESPONSE_PROPERTY.equals( evt.getPropertyName() ) )
				fireContentChanged();
		}

		@Override
		public void release()
		{
			request.removePropertyChangeListener( this );
			super.release();
		}
	}

	/**
	 * The editor of the request body, with a view from each registered request view factory that has one for it.
	 */
	public static class HttpRequestMessageEditor extends ModelItemXmlEditor<HttpRequestInterface<?>, HttpRequestDocument>
	{
		/**
		 * @param panel the desktop panel the editor is shown in
		 */
		@SuppressWarnings( "unchecked" )
		public HttpRequestMessageEditor( AbstractHttpXmlRequestDesktopPanel<?, ?> panel, HttpRequestInterface<?> request )
		{
			super( new HttpRequestDocument( request ), request );
			for( RequestEditorViewFactory factory : EditorViewFactoryRegistry.getInstance().getFactoriesOfType(
					RequestEditorViewFactory.class ) )
			{
				EditorView<?> view = factory.createRequestEditorView( this, request );
				if( view != null )
					addEditorView( ( EditorView<HttpRequestDocument> )view );
			}
			createMissingInspectors();
		}

		@Override
		protected EditorInspector<?> createInspector( InspectorFactory factory )
		{
			return factory instanceof RequestInspectorFactory ? ( ( RequestInspectorFactory )factory )
					.createRequestInspector( this, getModelItem() ) : null;
		}
	}

	/**
	 * The editor of the response, with a view from each registered response view factory that has one for it.
	 */
	public static class HttpResponseMessageEditor extends ModelItemXmlEditor<HttpRequestInterface<?>, HttpResponseDocument>
	{
		/**
		 * @param panel the desktop panel the editor is shown in
		 */
		@SuppressWarnings( "unchecked" )
		public HttpResponseMessageEditor( AbstractHttpXmlRequestDesktopPanel<?, ?> panel, HttpRequestInterface<?> request )
		{
			super( new HttpResponseDocument( request ), request );
			for( ResponseEditorViewFactory factory : EditorViewFactoryRegistry.getInstance().getFactoriesOfType(
					ResponseEditorViewFactory.class ) )
			{
				EditorView<?> view = factory.createResponseEditorView( this, request );
				if( view != null )
					addEditorView( ( EditorView<HttpResponseDocument> )view );
			}
			createMissingInspectors();
		}

		@Override
		protected EditorInspector<?> createInspector( InspectorFactory factory )
		{
			return factory instanceof ResponseInspectorFactory ? ( ( ResponseInspectorFactory )factory )
					.createResponseInspector( this, getModelItem() ) : null;
		}
	}
}
