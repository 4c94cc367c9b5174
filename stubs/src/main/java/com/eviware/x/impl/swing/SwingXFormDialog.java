// Stand-in for the SoapUI host core: a modal Swing dialog showing XForms, values read and set by field label.
package com.eviware.x.impl.swing;

import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.support.XFormMultiSelectList;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SwingXFormDialog implements XFormDialog
{
	private final String title;
	private final String description;
	private final List<SwingXForm> forms;
	private final ActionList actions;
	private JDialog dialog;
	private boolean ok;
	private int returnValue;

	public SwingXFormDialog( String title, String description, List<SwingXForm> forms, ActionList actions )
	{
		this.title = title;
		this.description = description;
		this.forms = forms;
		this.actions = actions;
	}

	public boolean show()
	{
		ok = false;
		returnValue = CANCEL_OPTION;
		if( dialog == null )
			dialog = buildDialog();
		dialog.pack();
		dialog.setLocationRelativeTo( null );
		dialog.setVisible( true );
		return ok;
	}

	private JDialog buildDialog()
	{
		JDialog result = new JDialog( ( java.awt.Frame )null, title, true );
		JPanel content = new JPanel( new BorderLayout() );
		content.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
		if( description != null )
			content.add( new JLabel( description ), BorderLayout.NORTH );

		JPanel formsPanel = new JPanel();
		formsPanel.setLayout( new BoxLayout( formsPanel, BoxLayout.Y_AXIS ) );
		for( SwingXForm form : forms )
			formsPanel.add( form.getPanel() );
		content.add( formsPanel, BorderLayout.CENTER );

		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		for( int c = 0; c < actions.getActionCount(); c++ )
			buttons.add( new JButton( actions.getActionAt( c ) ) );
		content.add( buttons, BorderLayout.SOUTH );

		result.setContentPane( content );
		return result;
	}

	/**
	 * Closes the dialog; closing with OK is refused, with a message, while a field's validators find a problem.
	 */
	void close( boolean ok )
	{
		if( ok )
			for( SwingXForm form : forms )
				for( XFormField field : form.getFields().values() )
					if( field instanceof AbstractSwingXFormField )
						for( ValidationMessage message : ( ( AbstractSwingXFormField<?> )field ).validate() )
						{
							UISupport.showErrorMessage( message.getMessage() );
							return;
						}

		this.ok = ok;
		returnValue = ok ? OK_OPTION : CANCEL_OPTION;
		if( dialog != null )
			dialog.setVisible( false );
	}

	public void setOptions( String field, Object[] options )
	{
		XFormField formField = getFormField( field );
		if( formField instanceof JComboBoxFormField )
			( ( JComboBoxFormField )formField ).setOptions( options );
		else if( formField instanceof XFormMultiSelectList )
			( ( XFormMultiSelectList )formField ).setOptions( options );
		else if( formField instanceof com.eviware.x.form.support.XFormRadioGroup )
			( ( com.eviware.x.form.support.XFormRadioGroup )formField ).setOptions( options );
	}

	public int getValueIndex( String field )
	{
		XFormField formField = getFormField( field );
		if( formField instanceof JComboBoxFormField )
			return ( ( JComboBoxFormField )formField ).getComponent().getSelectedIndex();
		return -1;
	}

	public XForm[] getForms()
	{
		return forms.toArray( new XForm[forms.size()] );
	}

	public StringToStringMap show( StringToStringMap values )
	{
		for( String field : values.keySet() )
			setValue( field, values.get( field ) );
		show();
		return getValues();
	}

	public void adjustSize()
	{
		if( dialog != null )
			dialog.pack();
	}

	public void setSize( int width, int height )
	{
		if( dialog == null )
			dialog = buildDialog();
		dialog.setPreferredSize( new java.awt.Dimension( width, height ) );
	}

	public void release()
	{
		if( dialog != null )
			dialog.dispose();
		dialog = null;
	}

	public int getReturnValue()
	{
		return returnValue;
	}

	public StringToStringMap getValues()
	{
		StringToStringMap values = new StringToStringMap();
		for( SwingXForm form : forms )
			for( String field : form.getFields().keySet() )
				if( field != null )
					values.put( field, form.getFields().get( field ).getValue() );
		return values;
	}

	public XFormField getFormField( String field )
	{
		for( SwingXForm form : forms )
		{
			XFormField result = form.getFormField( field );
			if( result != null )
				return result;
		}
		return null;
	}

	public void setValue( String field, String value )
	{
		XFormField formField = getFormField( field );
		if( formField != null )
			formField.setValue( value );
	}

	public String getValue( String field )
	{
		XFormField formField = getFormField( field );
		return formField == null ? null : formField.getValue();
	}

	public void setIntValue( String field, int value )
	{
		setValue( field, String.valueOf( value ) );
	}

	public int getIntValue( String field, int defaultValue )
	{
		try
		{
			return Integer.parseInt( getValue( field ).trim() );
		}
		catch( RuntimeException e )
		{
			return defaultValue;
		}
	}

	public void setBooleanValue( String field, boolean value )
	{
		setValue( field, String.valueOf( value ) );
	}

	public boolean getBooleanValue( String field )
	{
		return Boolean.parseBoolean( getValue( field ) );
	}
}
