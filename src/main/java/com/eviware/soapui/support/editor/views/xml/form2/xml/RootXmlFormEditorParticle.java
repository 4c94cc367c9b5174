package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The top of a model's particle tree: the particles of the message's parts (or parameters), in order.
 */
public class RootXmlFormEditorParticle extends AbstractXmlFormEditorParticle implements SequenceEditorParticle
{
	private final FormEditorModel editorModel;
	private final List<FormEditorParticle> particles = new ArrayList<FormEditorParticle>();

	public RootXmlFormEditorParticle( FormEditorModel editorModel )
	{
		super( "root", null, null, Type.SEQUENCE, null, null );
		this.editorModel = editorModel;
	}

	@Override
	public FormEditorModel getEditorModel()
	{
		return editorModel;
	}

	public void add( FormEditorParticle particle )
	{
		particles.add( particle );
	}

	public FormEditorParticle[] getParticles()
	{
		return particles.toArray( new FormEditorParticle[particles.size()] );
	}

	@Override
	public void release()
	{
		for( FormEditorParticle particle : particles )
		{
			if( particle instanceof XmlFormEditorParticle )
				( ( XmlFormEditorParticle )particle ).release();
		}
		particles.clear();
	}

	@Override
	public void dump( PrintWriter writer, String indent )
	{
		for( FormEditorParticle particle : particles )
		{
			if( particle instanceof XmlFormEditorParticle )
				( ( XmlFormEditorParticle )particle ).dump( writer, indent );
			else
				writer.println( indent + particle.getName() );
		}
	}
}
