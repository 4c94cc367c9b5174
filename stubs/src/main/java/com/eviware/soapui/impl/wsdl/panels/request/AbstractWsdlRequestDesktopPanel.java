// Stand-in for the SoapUI host core: the desktop panel of a SOAP request, with its request and response XML editors.
package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.components.RequestXmlDocument;
import com.eviware.soapui.impl.support.components.ResponseXmlDocument;
import com.eviware.soapui.impl.support.panels.AbstractHttpRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.editor.registry.InspectorFactory;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.editor.xml.XmlDocument;

public abstract class AbstractWsdlRequestDesktopPanel<T extends ModelItem, T2 extends WsdlRequest> extends
		AbstractHttpRequestDesktopPanel<T, T2>
{
	protected AbstractWsdlRequestDesktopPanel( T modelItem, T2 request )
	{
		super( modelItem, request );
	}

	protected ModelItemXmlEditor<?, ?> buildRequestEditor()
	{
		return new WsdlRequestMessageEditor( this, new RequestXmlDocument( getRequest() ) );
	}

	protected ModelItemXmlEditor<?, ?> buildResponseEditor()
	{
		return new WsdlResponseMessageEditor( this, new ResponseXmlDocument( getRequest() ) );
	}

	/**
	 * The editor of the SOAP request, with a view from each registered request view factory that has one for it.
	 */
	public static class WsdlRequestMessageEditor extends ModelItemXmlEditor<WsdlRequest, XmlDocument>
	{
		@SuppressWarnings( "unchecked" )
		public WsdlRequestMessageEditor( AbstractWsdlRequestDesktopPanel<?, ?> panel, XmlDocument document )
		{
			super( document, panel.getRequest() );
			for( RequestEditorViewFactory factory : EditorViewFactoryRegistry.getInstance().getFactoriesOfType(
					RequestEditorViewFactory.class ) )
			{
				EditorView<?> view = factory.createRequestEditorView( this, panel.getRequest() );
				if( view != null )
					addEditorView( ( EditorView<XmlDocument> )view );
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
	 * The editor of the SOAP response, with a view from each registered response view factory that has one for it.
	 */
	public static class WsdlResponseMessageEditor extends ModelItemXmlEditor<WsdlRequest, XmlDocument>
	{
		@SuppressWarnings( "unchecked" )
		public WsdlResponseMessageEditor( AbstractWsdlRequestDesktopPanel<?, ?> panel, XmlDocument document )
		{
			super( document, panel.getRequest() );
			for( ResponseEditorViewFactory factory : EditorViewFactoryRegistry.getInstance().getFactoriesOfType(
					ResponseEditorViewFactory.class ) )
			{
				EditorView<?> view = factory.createResponseEditorView( this, panel.getRequest() );
				if( view != null )
					addEditorView( ( EditorView<XmlDocument> )view );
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
