// Stand-in for the SoapUI host core: an XForm field that shows a component given through its "component" property.
package com.eviware.x.impl.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

public class JComponentFormField extends AbstractSwingXFormField<JPanel>
{
	public JComponentFormField()
	{
		super( new JPanel( new BorderLayout() ) );
	}

	/**
	 * "component" replaces the shown component (null shows nothing); "preferredSize" sizes the field.
	 */
	public void setProperty( String name, Object value )
	{
		if( "component".equals( name ) )
		{
			getComponent().removeAll();
			if( value != null )
				getComponent().add( ( Component )value, BorderLayout.CENTER );
			getComponent().revalidate();
			getComponent().repaint();
		}
		else if( "preferredSize".equals( name ) )
			getComponent().setPreferredSize( ( Dimension )value );
		else
			super.setProperty( name, value );
	}

	public String getValue()
	{
		return null;
	}

	public void setValue( String value )
	{
	}
}
