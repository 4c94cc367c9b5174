// Stand-in for the SoapUI host core: an XForm field shown by a Swing component, telling its listeners of changes.
package com.eviware.x.impl.swing;

import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormFieldValidator;
import com.eviware.x.form.validators.RequiredValidator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public abstract class AbstractSwingXFormField<T extends JComponent> implements XFormField
{
	private final T component;
	private final List<XFormFieldListener> listeners = new ArrayList<XFormFieldListener>();
	private final List<XFormFieldValidator> validators = new ArrayList<XFormFieldValidator>();
	private XFormFieldValidator requiredValidator;

	public AbstractSwingXFormField( T component )
	{
		this.component = component;
	}

	public T getComponent()
	{
		return component;
	}

	public void addFormFieldListener( XFormFieldListener listener )
	{
		listeners.add( listener );
	}

	public void removeFieldListener( XFormFieldListener listener )
	{
		listeners.remove( listener );
	}

	public void setProperty( String name, Object value )
	{
		component.putClientProperty( name, value );
	}

	public void addFormFieldValidator( XFormFieldValidator validator )
	{
		validators.add( validator );
	}

	public void setRequired( boolean required, String message )
	{
		validators.remove( requiredValidator );
		requiredValidator = required ? new RequiredValidator( message ) : null;
		if( required )
			validators.add( requiredValidator );
	}

	public void setToolTip( String toolTip )
	{
		component.setToolTipText( toolTip );
	}

	public void setEnabled( boolean enabled )
	{
		component.setEnabled( enabled );
	}

	/**
	 * The problems its validators find with the field's value.
	 */
	public List<ValidationMessage> validate()
	{
		List<ValidationMessage> result = new ArrayList<ValidationMessage>();
		for( XFormFieldValidator validator : validators )
		{
			ValidationMessage[] messages = validator.validateField( this );
			if( messages != null )
				for( ValidationMessage message : messages )
					result.add( message );
		}
		return result;
	}

	protected void fireValueChanged( String newValue, String oldValue )
	{
		for( XFormFieldListener listener : new ArrayList<XFormFieldListener>( listeners ) )
			listener.valueChanged( this, newValue, oldValue );
	}
}
