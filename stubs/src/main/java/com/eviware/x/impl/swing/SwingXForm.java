// Stand-in for the SoapUI host core: an XForm laid out as a Swing form of labelled rows.
package com.eviware.x.impl.swing;

import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.XFormTextField;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SwingXForm implements XForm
{
	private final SimpleForm form = new SimpleForm();
	private final Map<String, XFormField> fields = new LinkedHashMap<String, XFormField>();

	public JPanel getPanel()
	{
		return form.getPanel();
	}

	/**
	 * Adds the field on a row under its label; a label starting with "###" names a message line, shown without it.
	 */
	public XFormField addComponent( String label, XFormField field )
	{
		if( field instanceof AbstractSwingXFormField )
			form.append( label.startsWith( "###" ) ? "" : label,
					( ( AbstractSwingXFormField<? extends JComponent> )field ).getComponent() );
		fields.put( label, field );
		return field;
	}

	public XFormOptionsField addComboBox( String label, Object[] values, String description )
	{
		return ( XFormOptionsField )addComponent( label, new JComboBoxFormField( values, description ) );
	}

	public XFormField addCheckBox( String label, String description )
	{
		return addComponent( label, new JCheckBoxFormField( description ) );
	}

	public XFormTextField addTextField( String label, String description, FieldType type )
	{
		return ( XFormTextField )addComponent( label, type == FieldType.TEXTAREA ? new JTextAreaFormField( description )
				: new JTextFieldFormField( description ) );
	}

	public XFormField getComponent( String label )
	{
		return getFormField( label );
	}

	Map<String, XFormField> getFields()
	{
		return fields;
	}

	public XFormField getFormField( String label )
	{
		return fields.get( label );
	}

	/**
	 * Shows or hides the field's component and the label laid out just before it.
	 */
	public void setComponentVisibility( XFormField field, boolean visible )
	{
		if( !( field instanceof AbstractSwingXFormField ) )
			return;
		JComponent component = ( ( AbstractSwingXFormField<?> )field ).getComponent();
		component.setVisible( visible );
		JPanel panel = form.getPanel();
		for( int c = 1; c < panel.getComponentCount(); c++ )
			if( panel.getComponent( c ) == component )
				panel.getComponent( c - 1 ).setVisible( visible );
	}

	public boolean getComponentVisibility( XFormField field )
	{
		return field instanceof AbstractSwingXFormField && ( ( AbstractSwingXFormField<?> )field ).getComponent().isVisible();
	}
}
