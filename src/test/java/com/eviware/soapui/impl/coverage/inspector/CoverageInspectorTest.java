package com.eviware.soapui.impl.coverage.inspector;

import static com.eviware.soapui.impl.coverage.CoverageTestSupport.soap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.impl.coverage.CoverageTestSupport;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.text.Element;

import org.junit.Test;

public class CoverageInspectorTest
{
	@Test
	public void requestInspectorMarksCoveredAndUncoveredLines() throws Exception
	{
		WsdlInterface iface = CoverageTestSupport.importShop( new WsdlProject() );
		WsdlRequest request = iface.getOperationByName( "place" ).addNewRequest( "Request 1" );
		DefaultXmlDocument document = new DefaultXmlDocument( soap(
				"<o:order currency='EUR'><o:id>1</o:id><o:name>pen</o:name></o:order>" ) );
		XmlEditor<XmlDocument> editor = new XmlEditor<XmlDocument>( document );

		CoverageInspector inspector = ( CoverageInspector )new CoverageInspectorFactory().createRequestInspector( editor,
				request );
		inspector.update();
		assertEquals( "Coverage: 4/5", inspector.getTitle() );

		JCoverageEditTextArea textArea = inspector.getTextArea();
		textArea.setSize( 600, 400 );
		BufferedImage image = new BufferedImage( 600, 400, BufferedImage.TYPE_INT_RGB );
		Graphics2D graphics = image.createGraphics();
		textArea.paint( graphics );
		graphics.dispose();

		assertTrue( isRed( new Color( image.getRGB( 590, yOfLine( textArea, "note>" ) ) ) ) );
		assertTrue( isGreen( new Color( image.getRGB( 590, yOfLine( textArea, "name>" ) ) ) ) );

		// the request edited while the inspector is hidden is counted when it is shown
		document.setDocumentContent( new DocumentContent( null, soap( "<o:order><o:id>1</o:id></o:order>" ) ) );
		inspector.update();
		assertEquals( "Coverage: 2/5", inspector.getTitle() );
		inspector.release();
	}

	private static int yOfLine( JCoverageEditTextArea textArea, String text ) throws Exception
	{
		Element root = textArea.getDocument().getDefaultRootElement();
		for( int c = 0; c < root.getElementCount(); c++ )
		{
			Element line = root.getElement( c );
			if( textArea.getText( line.getStartOffset(), line.getEndOffset() - line.getStartOffset() ).contains( text ) )
				return textArea.modelToView( line.getStartOffset() ).y + 2;
		}
		throw new AssertionError( text );
	}

	private static boolean isRed( Color color )
	{
		return color.getRed() > 150 && color.getGreen() < 100;
	}

	private static boolean isGreen( Color color )
	{
		return color.getGreen() > 150 && color.getRed() < 100;
	}
}
