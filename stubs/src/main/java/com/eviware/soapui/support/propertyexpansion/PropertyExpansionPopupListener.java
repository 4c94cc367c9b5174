// Stand-in for the SoapUI host core: a popup menu on text components that inserts a property expansion (${...}).
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

public class PropertyExpansionPopupListener
{
	public static void enable( final JTextComponent textComponent, final ModelItem modelItem )
	{
		addPropertyExpansionPopup( textComponent, new JPopupMenu(), modelItem );
	}

	/**
	 * Adds the insert-expansion item to the popup and sets the popup on the text component.
	 */
	public static void addPropertyExpansionPopup( final JTextComponent textComponent, JPopupMenu popup,
			ModelItem modelItem )
	{
		popup.add( new AbstractAction( "Get Data..." )
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				String name = UISupport.prompt( "Property to insert (e.g. #Project#name)", "Get Data", "" );
				if( name != null && name.length() > 0 )
					textComponent.replaceSelection( "${" + name + "}" );
			}
		} );
		textComponent.setComponentPopupMenu( popup );
	}

	public static void enable( GroovyEditorComponent editor, ModelItem modelItem )
	{
		enable( editor.getEditArea(), modelItem );
	}

	public static void disable( JTextComponent textComponent )
	{
		if( textComponent != null )
			textComponent.setComponentPopupMenu( null );
	}

	public static void disable( TableCellEditor cellEditor )
	{
		if( cellEditor instanceof DefaultCellEditor
				&& ( ( DefaultCellEditor )cellEditor ).getComponent() instanceof JTextComponent )
			disable( ( JTextComponent )( ( DefaultCellEditor )cellEditor ).getComponent() );
	}

	public static void releaseComponentPopupMenu( JComponent component )
	{
		if( component != null )
			component.setComponentPopupMenu( null );
	}
}
