/*
 * Builds the form editor for a repeatable element: one child editor per existing item, shown under
 * a toolbar that can add, delete or clear items. The child particles live in the container
 * particle, and the editors list mirrors the visible ones. Every action first changes the
 * particle, then updates the editors list and the form panel, and then calls updateButtons so each
 * button's enabled state matches the new count. Each child also gets its own Delete button, added
 * in addEditorToForm.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.ContainerEditorParticle;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ContainerEditorComponent extends AbstractEditorComponent<ContainerEditorParticle>
{
	/**
	 * Outer panel that holds the item toolbar at the top and the form panel in the centre;
	 * getComponent returns it.
	 */
	private JPanel contentPanel;
	/**
	 * Visible child editors, in the same order as their rows in the form. Delete and clear remove
	 * entries here and from the particle together.
	 */
	private List<FormEditorComponent> editors = new ArrayList<FormEditorComponent>();
	private SimpleForm form;
	private JButton addButton;
	private JPanel formPanel;
	private JButton deleteButton;
	private JButton clearButton;

	/**
	 * Everything is built here, so the particle's items and occurrence limits must already be set
	 * when the constructor runs.
	 */
	public ContainerEditorComponent( ContainerEditorParticle parent, FormEditorComponent parentComponent,
			EditorComponentFactory factory )
	{
		super( parent, parentComponent, factory );

		buildContent();
	}

	private void buildContent()
	{
		contentPanel = createContentPanel();

		// The toolbar is built before any child editors exist, so whether it has add/delete/clear
		// buttons depends only on the particle's counts at this point.
		contentPanel.add( buildItemToolbar(), BorderLayout.NORTH );

		form = startForm();

		for( int c = 0; c < getParticle().getCount(); c++ )
		{
			// Child editors the factory returns as null, or that are hidden for the current view
			// type, are skipped. They stay in the particle but get no row and no entry in editors.
			FormEditorComponent editor = getFactory().buildEditorComponent( getParticle().get( c ), this );
			if(editor != null && isVisibleForViewType(editor))
			{
				editors.add( editor );
				// The flag is true only for an optional single item (minOccurs 0, maxOccurs 1),
				// and it is passed on to the base class.
				addEditorToForm( form, editor, getParticle().getMinOccurs() == 0 && getParticle().getMaxOccurs() == 1 );
			}
		}

		formPanel = form.getPanel();
		contentPanel.add( formPanel, BorderLayout.CENTER );

		// With no visible children the content area is hidden. AddItemAction shows it again.
		if( editors.isEmpty() )
			hideContent();

		updateButtons();
	}

	@Override
	public void setEnabled( boolean b )
	{
		for( FormEditorComponent editor : editors )
			editor.setEnabled( b );
	}

	@Override
	public FormEditorComponent addEditorToForm( SimpleForm form2, FormEditorComponent editor,
			boolean b )
	{
		// After the base class places the editor, a Delete button bound to that editor is pushed
		// to the right end of the editor's own toolbar.
		FormEditorComponent formEditorComponent = super.addEditorToForm( form2, editor, b );

		JXToolBar toolbar = formEditorComponent.getToolbar();
		if( toolbar != null )
		{
			toolbar.addGlue();
			toolbar.addFixed( new JButton( new DeleteItemAction( formEditorComponent ) ) );
		}
		else
		{
			System.out.println( "Missing toolbar for component: " + formEditorComponent.getParticle().getName() );
		}
		return formEditorComponent;
	}

	private JComponent buildItemToolbar()
	{
		JXToolBar toolbar = super.buildToolbar( true );

		// Buttons are added unless the count equals both limits. For example, minOccurs 1,
		// maxOccurs 1 and count 1 means a fixed single item, so no buttons are added. With
		// minOccurs 0 and maxOccurs 1 the item can be added or deleted.
		if( getParticle().getCount() != getParticle().getMinOccurs() || getParticle().getCount() != getParticle().getMaxOccurs() )
		{
			toolbar.addGlue();

			addButton = new JButton( new AddItemAction() );
			toolbar.addFixed( addButton );

			// An optional single item gets a Delete button. Any other range gets Clear, which
			// removes every item.
			if( getParticle().getMinOccurs() == 0 && getParticle().getMaxOccurs() == 1 )
			{
				deleteButton = new JButton( new DeleteItemAction( null ) );
				toolbar.addFixed( deleteButton );
			}
			else
			{
				clearButton = new JButton( new ClearItemsAction() );
				toolbar.addFixed( clearButton );
			}
		}

		return toolbar;
	}

	/**
	 * Each button may be null when buildItemToolbar did not create it. Add stays enabled while the
	 * count is below maxOccurs. Delete is enabled only when exactly one editor is shown, and Clear
	 * whenever at least one is shown.
	 */
	private void updateButtons()
	{
		if( addButton != null )
			addButton.setEnabled( getParticle().getCount() < getParticle().getMaxOccurs() );
		if( deleteButton != null )
			deleteButton.setEnabled( editors.size() == 1 );
		if( clearButton != null )
			clearButton.setEnabled( editors.size() > 0 );
	}

	@Override
	public JComponent getComponent()
	{
		return contentPanel;
	}

	@Override
	public JComponent getContentComponent()
	{
		return formPanel;
	}

	@Override
	public boolean hasData()
	{
		if( editors.size() > 0 )
			return true;

		return false;
    }

    /**
     * Every child is validated even after one fails, so errors collects the problems of all items
     * and not just the first.
     */
    @Override
    public boolean validate( List<ComponentValidationError> errors ) {
        boolean valid = true;

        for(FormEditorComponent editor : editors) {
            if(!editor.validate( errors )) {
                valid = false;
            }
        }

        return  valid;
    }


    private class ClearItemsAction extends AbstractAction
	{
		private ClearItemsAction()
		{
			super( "Clear" );
		}

		@Override
		public void actionPerformed( ActionEvent arg0 )
		{
			if( UISupport.confirm( "Clear all items?", "Clear" ) )
			{
				// Each child particle is removed from the container before the editors list is
				// cleared, because the loop still needs that list.
				for( FormEditorComponent editor : editors )
					getParticle().remove( editor.getParticle() );

				editors.clear();
				form.getPanel().removeAll();

				contentPanel.revalidate();

				updateButtons();
			}
		}
	}

	private class AddItemAction extends AbstractAction
	{
		private AddItemAction()
		{
			super( "Add" );
		}

		@Override
		public void actionPerformed( ActionEvent arg0 )
		{
			if( UISupport.confirm( "Add new item?", "Add" ) )
			{
				// Creates a new child particle in the container and builds its editor with this
				// component as parent. It is added with the same optional-single flag that
				// buildContent uses.
				FormEditorComponent editor = getFactory().buildEditorComponent( getParticle().addNew(), ContainerEditorComponent.this );

				editors.add( editor );
				addEditorToForm( form, editor, getParticle().getMinOccurs() == 0
						&& getParticle().getMaxOccurs() == 1 );

				showContent();

				contentPanel.revalidate();
				updateButtons();
			}
		}
	}

	private class DeleteItemAction extends AbstractAction
	{
		/**
		 * The editor this action deletes. It is null for the container toolbar's Delete button and
		 * set for each child's own Delete button.
		 */
		private FormEditorComponent editor;

		private DeleteItemAction(FormEditorComponent editor)
		{
			super( "Delete..." );
			this.editor = editor;
		}

		@Override
		public void actionPerformed( ActionEvent arg0 )
		{
			if( UISupport.confirm( "Delete this item?", "Delete" ) )
			{
				// without a bound editor, a single remaining item is the one to delete
				FormEditorComponent toDelete = editor == null && editors.size() == 1 ? editors.get( 0 ) : editor;

				// The UI changes only when the particle actually removed the child. If remove
				// returns false, nothing changes.
				if( toDelete != null && getParticle().remove( toDelete.getParticle() ) )
				{
					int ix = editors.indexOf( toDelete );

					editors.remove( toDelete );
					// The toolbar button (editor null) removes the child's content component from
					// the form. A per-child button removes the child's whole component.
					form.getPanel().remove(editor == null ? toDelete.getContentComponent() : toDelete.getComponent());

					// The editors that followed the removed one have each moved down one place, so
					// each is asked to updateTitle.
					while( ix < editors.size() )
						editors.get( ix++ ).updateTitle();

					contentPanel.revalidate();
					updateButtons();
				}
			}
		}
	}
}
