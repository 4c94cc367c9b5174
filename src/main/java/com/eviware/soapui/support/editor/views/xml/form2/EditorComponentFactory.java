/*
 * Turns a tree of form-editor particles into a matching tree of form components, choosing the
 * component class by particle type. Container-like components receive this factory so they can
 * build their own children through buildEditorComponent, which means one openLargeDocument flag
 * governs the whole tree. A complex root is replaced by a disabled component unless that flag is
 * set.
 */
package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.support.editor.views.xml.form2.components.ChoiceEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.ContainerEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.DisabledFormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.LabelEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.MultipleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.SequenceEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.SingleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.ChoiceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ContainerEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.MultipleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;

public class EditorComponentFactory
{
	/**
	 * When false, a complex root particle is not built out and a disabled placeholder is returned
	 * instead.
	 */
	private boolean openLargeDocument = false;

	public EditorComponentFactory()
	{
	}

	public FormEditorComponent buildEditorComponent( FormEditorModel formEditorModel )
	{
		// Starts from the model's root particle with no parent component.
		return buildEditorComponent( formEditorModel.getRootParticle(), null );
	}

	public FormEditorComponent buildEditorComponent( FormEditorParticle particle, FormEditorComponent parent )
	{
		// A null particle is reported on standard output and produces no component.
		if( particle == null )
		{
			System.out.println( "particle is null, parent = " + parent );
			return null;
		}

		// Only the root is checked here, since it has no parent particle; nested complex particles
		// are built normally. The placeholder still receives this factory.
		if( !isOpenLargeDocument() && particle.getParent() == null && particle.isComplex() )
		{
			return new DisabledFormEditorComponent( particle, parent, this );
		}

		// Each case casts to the subtype that matches the type tag; a type with no case falls
		// through to the null below.
		switch( particle.getType() )
		{
		case CONTAINER:
			return createContainerComponent( ( ContainerEditorParticle )particle, parent );
		case SEQUENCE:
			return createSequenceComponent( ( SequenceEditorParticle )particle, parent );
		case CONTENT:
			return createContentComponent( ( ContentEditorParticle )particle, parent );
		case LABEL:
			// Labels get the plain particle and are not given the factory.
			return createLabelComponent( particle, parent );
		case CHOICE:
			return createChoiceComponent( ( ChoiceEditorParticle )particle, parent );
		}

		return null;
	}

	private FormEditorComponent createLabelComponent( FormEditorParticle particle, FormEditorComponent parent )
	{
		return new LabelEditorComponent( particle, parent );
	}

	private FormEditorComponent createSequenceComponent( SequenceEditorParticle particle, FormEditorComponent parent )
	{
		return new SequenceEditorComponent( particle, parent, this );
	}

	private FormEditorComponent createContainerComponent( ContainerEditorParticle particle, FormEditorComponent parent )
	{
		return new ContainerEditorComponent( particle, parent, this );
	}

	private FormEditorComponent createChoiceComponent( ChoiceEditorParticle particle, FormEditorComponent parent )
	{
		return new ChoiceEditorComponent( particle, parent, this );
	}

	/**
	 * Content particles split further by class: single and multiple values each get their own
	 * component, and any other content subclass yields null.
	 */
	private FormEditorComponent createContentComponent( ContentEditorParticle particle, FormEditorComponent parent )
	{
		if( particle instanceof SingleContentEditorParticle )
		{
			return new SingleContentEditorComponent( ( SingleContentEditorParticle )particle, parent, this );
		}
		else if( particle instanceof MultipleContentEditorParticle )
		{
			return new MultipleContentEditorComponent( ( MultipleContentEditorParticle )particle, parent, this );
		}

		return null;
	}

	public boolean isOpenLargeDocument()
	{
		return openLargeDocument;
	}

	/**
	 * Affects only components built after the call, because the check runs when each component is
	 * built.
	 */
	public void setOpenLargeDocument( boolean openLargeDocument )
	{
		this.openLargeDocument = openLargeDocument;
	}

}
