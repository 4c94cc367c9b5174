/*
 * Shows a read-only row in a form, with the particle's name as the caption and its description as
 * the label text. It has no editable value, so it reports no data and ignores setEnabled.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class LabelEditorComponent extends AbstractEditorComponent<FormEditorParticle>
{
	private SimpleForm form;

	public LabelEditorComponent(FormEditorParticle parent, FormEditorComponent parentComponent )
	{
		// No factory is passed, because this component never builds child editors.
		super( parent, parentComponent, null );

		form = startForm();
		JLabel label = new JLabel( parent.getDescription() );
		// The 3-pixel top and bottom padding spaces this row out from the form rows around it.
		label.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
		form.append( parent.getName(), label);
	}

	@Override
	public JComponent getComponent()
	{
		return form.getPanel();
	}

	@Override
	public void setEnabled( boolean b )
	{
	}

	@Override
	public boolean hasData()
	{
		return false;
	}
}
