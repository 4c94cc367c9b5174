package com.eviware.soapui.impl.rest.panels.request.views.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * The Pro JSON view is registered as SoapUIProCore does; the response editor of a REST request picks it up.
 */
public class ProJsonResponseViewTest
{
	@Test
	public void showsTheResponseAndRefusesProActionsWithoutLicence() throws Exception
	{
		Assume.assumeFalse( "the refusal is shown in a message box", GraphicsEnvironment.isHeadless() );
		EditorViewFactoryRegistry.getInstance().setFactory( "JSON Response", new ProJsonResponseViewFactory() );

		RestService service = ( RestService )new WorkspaceImpl( "ws" ).createProject( "p" ).addNewInterface( "svc",
				RestService.TYPE );
		RestRequest request = service.addNewResource( "users", "/users" ).addNewMethod( "get" ).addNewRequest( "r" );
		request.setResponse( response( "{\"id\":1}" ), null );

		AbstractHttpXmlRequestDesktopPanel.HttpResponseMessageEditor editor = new AbstractHttpXmlRequestDesktopPanel.HttpResponseMessageEditor(
				null, request );
		final ProJsonResponseView view = ( ProJsonResponseView )editor.getView( "JSON Response" );
		assertEquals( "{\"id\":1}", view.getContentEditor().getText() );

		String json = "{\"users\":[{\"name\":\"a\"},{\"name\":\"b\"}]}";
		request.setResponse( response( json ), null );
		assertEquals( "a new response is shown", json, view.getContentEditor().getText() );

		JPopupMenu popup = view.getContentEditor().getPopupMenu();
		assertEquals( "Validate", text( popup.getComponent( 0 ) ) );
		final AbstractButton format = ( AbstractButton )popup.getComponent( 1 );
		assertEquals( "Format JSON", format.getText() );

		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				format.doClick();
			}
		} );
		final Window refusal = findMessageBox();
		assertNotNull( "the missing licence is shown", refusal );
		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
				refusal.dispose();
			}
		} );
		assertEquals( "the JSON is not formatted", json, view.getContentEditor().getText() );
		assertTrue( text( popup.getComponent( popup.getComponentCount() - 1 ) ).startsWith( "Save as" ) );
		editor.release();
	}

	private static String text( Component item )
	{
		return ( ( AbstractButton )item ).getText();
	}

	private static Window findMessageBox() throws InterruptedException
	{
		for( int i = 0; i < 100; i++ )
		{
			for( Window window : Window.getWindows() )
			{
				if( window.isShowing() && window instanceof JDialog
						&& ( ( JDialog )window ).getContentPane().getComponentCount() > 0
						&& ( ( JDialog )window ).getContentPane().getComponent( 0 ) instanceof JOptionPane )
					return window;
			}
			Thread.sleep( 50 );
		}
		return null;
	}

	private static HttpResponse response( final String content )
	{
		return new HttpResponse()
		{
			public String getContentAsString()
			{
				return content;
			}

			public String getContentAsXml()
			{
				return null;
			}

			public byte[] getRawResponseData()
			{
				return content.getBytes();
			}

			public String getContentType()
			{
				return "application/json";
			}

			public long getContentLength()
			{
				return content.length();
			}

			public long getTimeTaken()
			{
				return 0;
			}

			public long getTimestamp()
			{
				return 0;
			}

			public int getStatusCode()
			{
				return 200;
			}

			public String getRequestContent()
			{
				return null;
			}

			public Request getRequest()
			{
				return null;
			}

			public StringToStringsMap getResponseHeaders()
			{
				return new StringToStringsMap();
			}

			public byte[] getRawRequestData()
			{
				return null;
			}

			public Attachment[] getAttachments()
			{
				return new Attachment[0];
			}
		};
	}
}
