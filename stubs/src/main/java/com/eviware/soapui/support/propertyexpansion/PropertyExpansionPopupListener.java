// Stand-in for the SoapUI host core: a popup menu on text components that inserts a property expansion (${...}).
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionImpl;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

public class PropertyExpansionPopupListener implements PopupMenuListener
{
	/**
	 * The name of the submenu of a popup that offers property expansions.
	 */
	public static final String PROPERTY_EXPANSION_MENU = "PropertyExpansionMenu";

	private final JMenu menu;
	private final ModelItem modelItem;
	private final PropertyExpansionTarget target;

	/**
	 * A listener that, each time the popup shows, fills the menu with the model item's properties; choosing one
	 * inserts its expansion into the target.
	 */
	public PropertyExpansionPopupListener( JMenu menu, ModelItem modelItem, PropertyExpansionTarget target )
	{
		this.menu = menu;
		this.modelItem = modelItem;
		this.target = target;
	}

	public ModelItem getModelItem()
	{
		return modelItem;
	}

	public PropertyExpansionTarget getTarget()
	{
		return target;
	}

	public void popupMenuWillBecomeVisible( PopupMenuEvent e )
	{
		menu.removeAll();
		if( !( modelItem instanceof TestPropertyHolder ) )
			return;
		for( final TestProperty property : ( ( TestPropertyHolder )modelItem ).getPropertyList() )
		{
			menu.add( new AbstractAction( property.getName() )
			{
				public void actionPerformed( ActionEvent event )
				{
					target.insertPropertyExpansion( new PropertyExpansionImpl( property, null ), null );
				}
			} );
		}
	}

	public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
	{
	}

	public void popupMenuCanceled( PopupMenuEvent e )
	{
	}

	/**
	 * The property expansion listener of the popup, or null.
	 */
	public static PropertyExpansionPopupListener getExpansionListener( JPopupMenu popup )
	{
		for( PopupMenuListener listener : popup.getPopupMenuListeners() )
			if( listener instanceof PropertyExpansionPopupListener )
				return ( PropertyExpansionPopupListener )listener;
		return null;
	}

	/**
	 * The submenu of the popup named {@link #PROPERTY_EXPANSION_MENU}, or null.
	 */
	public static JMenu getPropertyExpansionMenu( JPopupMenu popup )
	{
		for( java.awt.Component component : popup.getComponents() )
			if( component instanceof JMenu && PROPERTY_EXPANSION_MENU.equals( component.getName() ) )
				return ( JMenu )component;
		return null;
	}

	public static void enable( final JTextComponent textComponent, final ModelItem modelItem )
	{
		enable( textComponent, modelItem, new JPopupMenu() );
	}

	/**
	 * Adds the insert-expansion item to the given popup and sets the popup on the text component.
	 */
	public static void enable( final JTextComponent textComponent, ModelItem modelItem, JPopupMenu popup )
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

	/**
	 * Enables the popup on the text component and returns a panel holding the component, to which callers add
	 * buttons around it.
	 */
	public static JPanel addPropertyExpansionPopup( JTextComponent textComponent, JPopupMenu popup, ModelItem modelItem )
	{
		enable( textComponent, modelItem, popup );
		JPanel panel = new JPanel( new BorderLayout() );
		panel.add( textComponent, BorderLayout.CENTER );
		return panel;
	}

	/**
	 * Adds a menu to the popup whose item asks for a property and inserts its expansion into the target
	 */
	public static void addMenu( JPopupMenu popup, String title, ModelItem modelItem, final PropertyExpansionTarget target )
	{
		JMenu menu = new JMenu( title );
		menu.add( new AbstractAction( "Property..." )
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				final String name = UISupport.prompt( "Property to insert (e.g. #Project#name)", "Get Data", "" );
				if( name != null && name.length() > 0 )
					target.insertPropertyExpansion( new PropertyExpansion()
					{
						public TestProperty getProperty()
						{
							return null;
						}

						public String getXPath()
						{
							return null;
						}

						public String getContainerInfo()
						{
							return null;
						}

						@Override
						public String toString()
						{
							return "${" + name + "}";
						}
					}, null );
			}
		} );
		popup.add( menu );
	}

	public static void disable( JPopupMenu popup )
	{
		if( popup != null )
			popup.removeAll();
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

	public static void disable( ComboBoxEditor editor )
	{
		if( editor != null && editor.getEditorComponent() instanceof JTextComponent )
			disable( ( JTextComponent )editor.getEditorComponent() );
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
