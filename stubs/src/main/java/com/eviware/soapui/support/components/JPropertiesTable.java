// Stand-in for the SoapUI host core: a titled table of a bean's properties, read and written through its getters and setters.
package com.eviware.soapui.support.components;

import java.awt.BorderLayout;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.AbstractTableModel;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.support.PropertyChangeNotifier;

public class JPropertiesTable<T> extends JPanel
{
	private T propertyObject;
	private final List<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();
	private final PropertiesTableModel tableModel = new PropertiesTableModel();

	public JPropertiesTable( String title, T propertyObject )
	{
		super( new BorderLayout() );
		this.propertyObject = propertyObject;
		setBorder( BorderFactory.createTitledBorder( title ) );
		add( new JScrollPane( new JTable( tableModel )
		{
			@Override
			public TableCellEditor getCellEditor( int row, int column )
			{
				String[] options = properties.get( row ).options;
				return column == 1 && options != null ? new DefaultCellEditor( new JComboBox<String>( options ) ) : super
						.getCellEditor( row, column );
			}
		} ) );

		if( propertyObject instanceof PropertyChangeNotifier )
		{
			( ( PropertyChangeNotifier )propertyObject ).addPropertyChangeListener( new PropertyChangeListener()
			{
				public void propertyChange( PropertyChangeEvent evt )
				{
					tableModel.fireTableDataChanged();
				}
			} );
		}
	}

	/**
	 * The title shown on the table's border, null if none.
	 */
	/**
	 * Shows the properties of another object (or reads the same one afresh).
	 */
	public void setPropertyObject( T propertyObject )
	{
		this.propertyObject = propertyObject;
		tableModel.fireTableDataChanged();
	}

	public String getTitle()
	{
		return getBorder() instanceof TitledBorder ? ( ( TitledBorder )getBorder() ).getTitle() : null;
	}

	public void setTitle( String title )
	{
		setBorder( title == null ? null : BorderFactory.createTitledBorder( title ) );
	}

	public PropertyDescriptor addProperty( String caption, String name )
	{
		return addProperty( caption, name, false );
	}

	public PropertyDescriptor addProperty( String caption, String name, boolean editable )
	{
		PropertyDescriptor descriptor = new PropertyDescriptor( caption, name, editable, false );
		properties.add( descriptor );
		tableModel.fireTableDataChanged();
		return descriptor;
	}

	/**
	 * Adds an editable property whose value is picked from the options.
	 */
	public PropertyDescriptor addProperty( String caption, String name, String[] options )
	{
		PropertyDescriptor descriptor = addProperty( caption, name, true );
		descriptor.options = options;
		return descriptor;
	}

	/**
	 * Adds a property whose value is shown masked, e.g. a password.
	 */
	public PropertyDescriptor addPropertyShadow( String caption, String name, boolean editable )
	{
		PropertyDescriptor descriptor = new PropertyDescriptor( caption, name, editable, true );
		properties.add( descriptor );
		tableModel.fireTableDataChanged();
		return descriptor;
	}

	public class PropertyDescriptor
	{
		private final String caption;
		private final String name;
		private final boolean editable;
		private final boolean shadowed;
		private String description;
		private String[] options;

		PropertyDescriptor( String caption, String name, boolean editable, boolean shadowed )
		{
			this.caption = caption;
			this.name = name;
			this.editable = editable;
			this.shadowed = shadowed;
		}

		public PropertyDescriptor setDescription( String description )
		{
			this.description = description;
			return this;
		}

		private java.beans.PropertyDescriptor beanProperty()
		{
			try
			{
				BeanInfo info = Introspector.getBeanInfo( propertyObject.getClass() );
				for( java.beans.PropertyDescriptor pd : info.getPropertyDescriptors() )
				{
					if( pd.getName().equals( name ) )
						return pd;
				}
			}
			catch( IntrospectionException e )
			{
				SoapUI.logError( e );
			}
			return null;
		}

		Object getValue()
		{
			java.beans.PropertyDescriptor pd = beanProperty();
			if( pd == null || pd.getReadMethod() == null )
				return null;
			try
			{
				Object value = pd.getReadMethod().invoke( propertyObject );
				return shadowed && value != null ? "********" : value;
			}
			catch( Exception e )
			{
				SoapUI.logError( e );
				return null;
			}
		}

		boolean isEditable()
		{
			java.beans.PropertyDescriptor pd = beanProperty();
			return editable && pd != null && pd.getWriteMethod() != null;
		}

		void setValue( Object value )
		{
			java.beans.PropertyDescriptor pd = beanProperty();
			Class<?> type = pd.getPropertyType();
			String text = String.valueOf( value );
			try
			{
				Object converted = text;
				if( type == int.class || type == Integer.class )
					converted = Integer.valueOf( text.trim() );
				else if( type == long.class || type == Long.class )
					converted = Long.valueOf( text.trim() );
				else if( type == boolean.class || type == Boolean.class )
					converted = Boolean.valueOf( text.trim() );
				pd.getWriteMethod().invoke( propertyObject, converted );
			}
			catch( NumberFormatException e )
			{
				// not a number; the value stays as it was
			}
			catch( Exception e )
			{
				SoapUI.logError( e );
			}
		}
	}

	private class PropertiesTableModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return properties.size();
		}

		public int getColumnCount()
		{
			return 2;
		}

		@Override
		public String getColumnName( int column )
		{
			return column == 0 ? "Property" : "Value";
		}

		public Object getValueAt( int row, int column )
		{
			PropertyDescriptor descriptor = properties.get( row );
			return column == 0 ? descriptor.caption : descriptor.getValue();
		}

		@Override
		public boolean isCellEditable( int row, int column )
		{
			return column == 1 && properties.get( row ).isEditable();
		}

		@Override
		public void setValueAt( Object value, int row, int column )
		{
			properties.get( row ).setValue( value );
		}
	}
}
