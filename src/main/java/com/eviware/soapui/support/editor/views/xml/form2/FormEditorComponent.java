/*
 * Defines one node of the form editor's component tree: its Swing component and optional toolbar,
 * links to its parent and source particle, and the view it belongs to.
 */
package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;

import java.util.List;

import javax.swing.JComponent;

public interface FormEditorComponent
{
	public JComponent getComponent();

	public boolean requiresToolbar();

	public JComponent getContentComponent();

	public void updateTitle();

	public void setEnabled( boolean value );

	/**
	 * Adds any problems to the given list and returns whether validation passed.
	 */
	public boolean validate( List<ComponentValidationError> errors );

	public void requestFocus();

	public FormEditorComponent getParent();

	public boolean hasData();

	public FormEditorParticle getParticle();

	public boolean isComplex();

	public FormEditorView getFormEditorView();

	public void setFormEditorView( FormEditorView formEditorView );

	public JXToolBar getToolbar();
}
