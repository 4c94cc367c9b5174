package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.ChoiceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A choice between alternatives: a combo box of their names, and the editor of the selected one below it.
 */
public class ChoiceEditorComponent extends AbstractEditorComponent<ChoiceEditorParticle>
{
	private JPanel contentPanel;
	private JPanel choicePanel;
	private FormEditorComponent currentEditor;

	public ChoiceEditorComponent( ChoiceEditorParticle particle, FormEditorComponent parent, EditorComponentFactory factory )
	{
		super( particle, parent, factory );

		contentPanel = createContentPanel();
		JXToolBar toolbar = buildToolbar( true );
		toolbar.addGlue();

		final JComboBox choiceCombo = new JComboBox( particle.getAvailableParticleNames() );
		choiceCombo.setSelectedItem( particle.getCurrent() );
		choiceCombo.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				if( e.getStateChange() == ItemEvent.SELECTED )
					showParticle( getParticle().setCurrent( String.valueOf( choiceCombo.getSelectedItem() ) ) );
			}
		} );
		toolbar.addFixed( choiceCombo );
		contentPanel.add( toolbar, BorderLayout.NORTH );

		choicePanel = createContentPanel();
		contentPanel.add( choicePanel, BorderLayout.CENTER );
		showParticle( particle.getCurrentParticle() );
	}

	private void showParticle( FormEditorParticle particle )
	{
		choicePanel.removeAll();
		currentEditor = particle == null ? null : getFactory().buildEditorComponent( particle, this );
		if( currentEditor != null )
			choicePanel.add( currentEditor.getComponent(), BorderLayout.CENTER );
		choicePanel.revalidate();
	}

	public JComponent getComponent()
	{
		return contentPanel;
	}

	@Override
	public JComponent getContentComponent()
	{
		return choicePanel;
	}

	public void setEnabled( boolean enabled )
	{
		if( currentEditor != null )
			currentEditor.setEnabled( enabled );
	}

	public boolean hasData()
	{
		return currentEditor != null && currentEditor.hasData();
	}

	@Override
	public boolean validate( List<ComponentValidationError> errors )
	{
		return currentEditor == null || currentEditor.validate( errors );
	}
}
