package com.eviware.soapui.support.editor.views.xml.outline.support;

import javax.swing.JComponent;

import com.eviware.x.impl.swing.AbstractSwingXFormField;

/**
 * Places a plain component (such as a button) in an XForm; it holds no value.
 */
public class JComponentFormField extends AbstractSwingXFormField<JComponent>
{
	public JComponentFormField( JComponent component )
	{
		super( component );
	}

	public String getValue()
	{
		return null;
	}

	public void setValue( String value )
	{
	}
}
