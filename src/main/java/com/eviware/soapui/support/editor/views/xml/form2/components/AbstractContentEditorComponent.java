package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.model.ContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.DefaultComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.support.SchemaValueValidator;
import com.eviware.soapui.support.editor.views.xml.form2.xml.XmlFormEditorParticle;
import com.eviware.soapui.support.walkthrough.FeatureSlide;
import com.eviware.soapui.support.walkthrough.GuidedComponent;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.xml.namespace.QName;

/**
 * The component of a value (or values) of a simple type: the field that edits it, with its description and toolbar.
 */
public abstract class AbstractContentEditorComponent<T extends ContentEditorParticle> extends AbstractEditorComponent<T>
{
	public static final QName BOOLEAN_QNAME = new QName( "http://www.w3.org/2001/XMLSchema", "boolean" );

	private Border componentBorder;

	protected AbstractContentEditorComponent( T particle, FormEditorComponent parent, EditorComponentFactory factory )
	{
		super( particle, parent, factory );
	}

	/**
	 * The field that edits the value, null if the value is not edited in a single field.
	 */
	public abstract ContentEditor getEditorComponent();

	/**
	 * The border the field had before it was wrapped; the wrapper takes it.
	 */
	protected void setComponentBorder( Border border )
	{
		this.componentBorder = border;
	}

	/**
	 * Wraps the field in a panel with the toolbar at its right; the description is shown as the field's tooltip.
	 */
	protected JComponent createDocumentationWrapper( String description, JComponent component )
	{
		JPanel wrapper = new JPanel( new BorderLayout() );
		wrapper.setBackground( Color.WHITE );
		wrapper.add( component, BorderLayout.CENTER );
		wrapper.add( buildToolbar( false ), BorderLayout.EAST );
		if( componentBorder != null )
			wrapper.setBorder( componentBorder );
		if( StringUtils.hasContent( description ) )
			component.setToolTipText( description );
		return wrapper;
	}

	/**
	 * Adds an error for each problem of the value (a missing required value, a value that is not of the type) and
	 * marks the field as invalid.
	 */
	@Override
	public boolean validate( List<ComponentValidationError> errors )
	{
		List<ParticleValidationError> particleErrors = new ArrayList<ParticleValidationError>();
		if( getParticle() instanceof XmlFormEditorParticle )
		{
			( ( XmlFormEditorParticle )getParticle() ).validate( particleErrors );
		}
		else if( getParticle() instanceof SingleContentEditorParticle )
		{
			String value = ( ( SingleContentEditorParticle )getParticle() ).getValue();
			String error = getParticle().isRequired() && !StringUtils.hasContent( value ) ? "Missing value for required ["
					+ getParticle().getName() + "]" : SchemaValueValidator.validate( getParticle().getSchemaType(), value );
			if( error != null )
				particleErrors.add( new ParticleValidationError( getParticle(), error ) );
		}

		for( ParticleValidationError error : particleErrors )
			errors.add( new DefaultComponentValidationError( error, this ) );

		ContentEditor editor = getEditorComponent();
		if( editor != null )
			editor.setInvalid( !particleErrors.isEmpty(), particleErrors.isEmpty() ? null : particleErrors.get( 0 )
					.getErrorMessage() );

		return particleErrors.isEmpty();
	}

	public void showFeatureSlide( WalkthroughFeature feature )
	{
		if( getEditorComponent() instanceof GuidedComponent )
			( ( GuidedComponent )getEditorComponent() ).showFeatureSlide( feature );
		else
			FeatureSlide.showFeatureForComponent( feature, getComponent() );
	}
}
