package com.eviware.soapui.support.editor.views.xml.form2.wsdl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessagePart;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.ModelItemFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.xml.LabelEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.RootXmlFormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.SchemaItem;
import com.eviware.soapui.support.editor.views.xml.form2.xml.XmlEditorParticleFactory;
import com.eviware.soapui.support.xml.XmlUtils;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlAnySimpleType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The form of a SOAP message: a particle for each part of the message that is found in the message's xml.
 */
public abstract class AbstractWsdlFormEditorModel<T extends ModelItem> extends ModelItemFormEditorModel<T>
{
	private final boolean request;
	private final XmlEditorParticleFactory particleFactory = new XmlEditorParticleFactory();
	private Document document;
	private boolean xmlLoaded;
	private RootXmlFormEditorParticle rootParticle;

	protected AbstractWsdlFormEditorModel( T modelItem, boolean request )
	{
		super( modelItem );
		this.request = request;
	}

	protected abstract MessagePart[] getMessageParts();

	protected abstract WsdlOperation getOperation();

	/**
	 * The message the model item holds, read when no xml has been set; null if it holds none, then the xml only
	 * comes with setXml.
	 */
	protected String getMessageContent()
	{
		return null;
	}

	public FormEditorParticle getRootParticle()
	{
		if( !xmlLoaded )
			loadXml( getMessageContent() );

		if( rootParticle == null )
		{
			rootParticle = new RootXmlFormEditorParticle( this );
			MessagePart[] parts = getMessageParts();
			if( document != null && parts != null )
			{
				for( MessagePart part : parts )
				{
					Element element = findElement( part.getPartElementName() );
					if( element != null && part.getSchemaType() != null )
					{
						SchemaItem item = new SchemaItem.TypeSchemaItem( part.getSchemaType(), part.getPartElementName(), 1,
								1, false );
						rootParticle.add( particleFactory.buildEditorParticle( item, element, rootParticle ) );
					}
				}
			}

			if( rootParticle.getParticles().length == 0 )
			{
				rootParticle.add( new LabelEditorParticle( new SchemaItem.TypeSchemaItem( XmlAnySimpleType.type, new QName(
						"empty" ), 1, 1, false ), rootParticle, "Message", "No parts of the " + ( request ? "request" : "response" )
						+ " message were found" ) );
			}
		}
		return rootParticle;
	}

	private Element findElement( QName name )
	{
		if( name == null )
			return null;

		NodeList nodes = document.getElementsByTagNameNS( name.getNamespaceURI().length() == 0 ? null : name
				.getNamespaceURI(), name.getLocalPart() );
		return nodes.getLength() == 0 ? null : ( Element )nodes.item( 0 );
	}

	public String getXml()
	{
		if( !xmlLoaded )
			loadXml( getMessageContent() );
		return document == null ? null : XmlUtils.serialize( document, false );
	}

	public void setXml( String xml )
	{
		loadXml( xml );
		releaseRootParticle();
		fireModelChanged();
	}

	private void loadXml( String xml )
	{
		xmlLoaded = true;
		try
		{
			document = xml == null ? null : XmlUtils.parseXml( xml );
		}
		catch( Exception e )
		{
			SoapUI.log.warn( "Form editor could not parse the message: " + e.getMessage() );
			document = null;
		}
	}

	private void releaseRootParticle()
	{
		if( rootParticle != null )
		{
			rootParticle.release();
			rootParticle = null;
		}
	}

	@Override
	public void release()
	{
		releaseRootParticle();
		super.release();
	}
}
