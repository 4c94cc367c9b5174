/*
 * Lays out the editors for a sequence of child particles as form rows under a toolbar, in the
 * order the particle returns its children. Children that the factory cannot build, or that are
 * hidden for the current view type, are left out. Enabling, validation and the data check are all
 * delegated to the children that were kept.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.google.common.collect.ImmutableList;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SequenceEditorComponent extends AbstractEditorComponent<SequenceEditorParticle>
{
	private JPanel contentPanel;
	/**
	 * The visible child editors in sequence order. The list is filled only in buildContent and
	 * never changes afterwards.
	 */
	private List<FormEditorComponent> subComponents = new ArrayList<FormEditorComponent>();
	private JPanel formPanel;

	public SequenceEditorComponent(SequenceEditorParticle parent, FormEditorComponent parentComponent,
			EditorComponentFactory factory)
	{
		super( parent, parentComponent, factory );

		buildContent();
	}

	private void buildContent()
	{
		contentPanel = createContentPanel();
		contentPanel.add( buildToolbar(true), BorderLayout.NORTH );
		SimpleForm form = startForm();

		FormEditorParticle[] items = getParticle().getParticles();
		if( items.length > 0 )
		{
			for( FormEditorParticle item : items )
			{
				FormEditorComponent subComponent = getFactory().buildEditorComponent( item, this );
				if( subComponent != null && isVisibleForViewType( subComponent ) )
				{
					subComponents.add( subComponent );
					// false is passed for every child. The optional-single flag that
					// ContainerEditorComponent computes does not apply to sequence members.
					addEditorToForm( form, subComponent, false );
				}
			}
		}

		formPanel = form.getPanel();
		contentPanel.add( formPanel, BorderLayout.CENTER );
	}

	public void setEnabled( boolean b )
	{
		for( FormEditorComponent component : subComponents )
			component.setEnabled( b );
	}

    @Override
    public boolean validate( List<ComponentValidationError> errors )
    {
        boolean valid = true;
        // Every child is validated without stopping at the first failure, so errors collects the
        // problems from all of them.
        for(FormEditorComponent component : subComponents) {
            if(!component.validate( errors )) {
                valid = false;
            }
        }
        return valid;
    }

    public boolean hasData()
	{
		// True as soon as any child reports data. An empty sequence returns false.
		for( FormEditorComponent component : subComponents )
		{
			if( component.hasData() )
				return true;
		}

		return false;
	}

	public JComponent getComponent()
	{
		return contentPanel;
	}

	public JComponent getContentComponent()
	{
		return formPanel;
	}

	/**
	 * Returning false tells the framework not to supply a toolbar. buildContent already adds its
	 * own at the top of the panel.
	 */
	@Override
	public boolean requiresToolbar()
	{
		return false;
	}

	public List<FormEditorComponent> getSubComponents()
	{
		// Returns a snapshot that callers cannot modify, so they cannot change this component's
		// list.
		return ImmutableList.copyOf( subComponents );
	}
}
