package com.eviware.soapui.support.editor.inspectors.table;

import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

public class TableInspectorFactoryTest
{
	/**
	 * The table inspector needs a Pro licence: without one it shows only the button that asks for a licence.
	 */
	@Test
	public void tableInspectorWithoutLicenceShowsLicenceButton() throws Exception
	{
		final String xml = "<list><row><v>1</v></row><row><v>2</v></row></list>";
		final WsdlRequest request = new WsdlRequest( null, "Request 1" );
		request.setRequestContent( xml );
		final XmlEditor<XmlDocument> editor = new XmlEditor<XmlDocument>( new DefaultXmlDocument( xml ) );

		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
				editor.addEditorView( new XmlOutlineEditorView( editor, request ) );
				EditorInspector<?> inspector = new TableInspectorFactory().createRequestInspector( editor, request );

				JScrollPane component = ( JScrollPane )inspector.getComponent();
				JButton button = ( JButton )component.getViewport().getView();
				assertTrue( button.getAction() == EnterMissingLicenseAction.getInstance() );
			}
		} );
		editor.release();
	}
}
