package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.model.ContainerEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The component of a particle in the form: its title toolbar, its content, and its place among the parent's items.
 */
public abstract class AbstractEditorComponent<T extends FormEditorParticle> implements FormEditorComponent
{
	private final T particle;
	private final FormEditorComponent parent;
	private final EditorComponentFactory factory;
	private FormEditorView formEditorView;
	private JXToolBar toolbar;
	private JLabel titleLabel;

	protected AbstractEditorComponent( T particle, FormEditorComponent parent, EditorComponentFactory factory )
	{
		this.particle = particle;
		this.parent = parent;
		this.factory = factory;
	}

	public T getParticle()
	{
		return particle;
	}

	public FormEditorComponent getParent()
	{
		return parent;
	}

	public EditorComponentFactory getFactory()
	{
		return factory;
	}

	public FormEditorView getFormEditorView()
	{
		if( formEditorView == null && parent != null )
			return parent.getFormEditorView();
		return formEditorView;
	}

	public void setFormEditorView( FormEditorView formEditorView )
	{
		this.formEditorView = formEditorView;
	}

	public boolean isComplex()
	{
		return particle.isComplex();
	}

	public boolean requiresToolbar()
	{
		return true;
	}

	public JComponent getContentComponent()
	{
		return getComponent();
	}

	public JXToolBar getToolbar()
	{
		return toolbar;
	}

	/**
	 * The particle's name; an item of a repeated element also shows its position.
	 */
	public String getTitle()
	{
		String title = particle.getName();
		if( parent != null && parent.getParticle() instanceof ContainerEditorParticle )
		{
			ContainerEditorParticle container = ( ContainerEditorParticle )parent.getParticle();
			for( int c = 0; c < container.getCount(); c++ )
			{
				if( container.get( c ) == particle )
					return title + " [" + ( c + 1 ) + "]";
			}
		}
		return title;
	}

	public void updateTitle()
	{
		if( titleLabel != null )
			titleLabel.setText( getTitle() );
	}

	public boolean validate( List<ComponentValidationError> errors )
	{
		return true;
	}

	public void requestFocus()
	{
		JComponent component = getComponent();
		if( component != null )
		{
			component.scrollRectToVisible( component.getBounds() );
			component.requestFocusInWindow();
		}
	}

	/**
	 * The toolbar of this component, with its title if showTitle is set; further buttons are added to its right.
	 */
	protected JXToolBar buildToolbar( boolean showTitle )
	{
		toolbar = UISupport.createSmallToolbar();
		if( showTitle )
		{
			titleLabel = new JLabel( getTitle() );
			titleLabel.setToolTipText( particle.getDescription() );
			toolbar.addFixed( titleLabel );
		}
		return toolbar;
	}

	protected JPanel createContentPanel()
	{
		JPanel panel = new JPanel( new BorderLayout() );
		panel.setBackground( Color.WHITE );
		return panel;
	}

	public SimpleForm startForm()
	{
		SimpleForm form = new SimpleForm();
		form.getPanel().setBackground( Color.WHITE );
		return form;
	}

	/**
	 * Adds the editor's component to the form, or only its content (without its own toolbar) if contentOnly is set.
	 * A complex editor shows its title in its toolbar, a value is labelled with its title.
	 */
	public FormEditorComponent addEditorToForm( SimpleForm form, FormEditorComponent editor, boolean contentOnly )
	{
		JComponent component = contentOnly ? editor.getContentComponent() : editor.getComponent();
		String label = editor.isComplex() || !( editor instanceof AbstractEditorComponent ) ? "" : ( ( AbstractEditorComponent<?> )editor ).getTitle();
		form.append( label, component );
		return editor;
	}

	/**
	 * If the editor is shown with the form's current view type: all fields, the mandatory ones, the ones with data, or both.
	 */
	protected boolean isVisibleForViewType( FormEditorComponent editor )
	{
		FormEditorModel model = particle.getEditorModel();
		if( model == null || model.getSettings() == null )
			return true;

		FormEditorView.ViewType viewType = FormEditorView.ViewType.forString( model.getSettings().getString(
				FormEditorView.FORMEDITORVIEWTYPE_SETTING, FormEditorView.ViewType.ALL.toString() ) );

		boolean required = editor.getParticle().isRequired();
		switch( viewType )
		{
		case MANDATORY :
			return required;
		case DATA :
			return editor.hasData();
		case MANDATORY_AND_DATA :
			return required || editor.hasData();
		default :
			return true;
		}
	}

	protected void hideContent()
	{
		JComponent content = getContentComponent();
		if( content != null )
			content.setVisible( false );
	}

	protected void showContent()
	{
		JComponent content = getContentComponent();
		if( content != null )
			content.setVisible( true );
	}
}
