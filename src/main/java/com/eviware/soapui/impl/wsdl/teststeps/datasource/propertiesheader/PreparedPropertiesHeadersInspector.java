package com.eviware.soapui.impl.wsdl.teststeps.datasource.propertiesheader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import com.eviware.soapui.impl.wsdl.panels.request.StringToStringMapTableModel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringToStringMap;

/**
 * A table of the prepared properties of a database data source, with buttons to add and remove them; each edit is
 * saved to the data source's container.
 */
public class PreparedPropertiesHeadersInspector
{
	private final PreparedPropertiesHeadersInspectorFactory.PreparedPropertiesHeadersModel model;
	private final StringToStringMap properties;
	private final StringToStringMapTableModel tableModel;
	private final TableModelListener saver = new TableModelListener()
	{
		public void tableChanged( TableModelEvent e )
		{
			model.setPreparedProperties( properties );
		}
	};
	private JPanel component;

	public PreparedPropertiesHeadersInspector( PreparedPropertiesHeadersInspectorFactory.PreparedPropertiesHeadersModel model )
	{
		this.model = model;
		this.properties = model.getPreparedProperties();
		this.tableModel = new StringToStringMapTableModel( properties, "Name", "Value", true );
		tableModel.addTableModelListener( saver );
	}

	public JComponent getComponent()
	{
		if( component == null )
		{
			final JTable table = JTableFactory.getInstance().makeJTable( tableModel );
			JXToolBar toolbar = UISupport.createSmallToolbar();
			toolbar.add( UISupport.createToolbarButton( new AbstractAction( "Add" )
			{
				public void actionPerformed( ActionEvent e )
				{
					String name = UISupport.prompt( "Name of the prepared property", "Add Property", "" );
					if( name != null && name.trim().length() > 0 )
						tableModel.add( name.trim(), "" );
				}
			} ) );
			toolbar.add( UISupport.createToolbarButton( new AbstractAction( "Remove" )
			{
				public void actionPerformed( ActionEvent e )
				{
					UISupport.stopCellEditing( table );
					int row = table.getSelectedRow();
					if( row >= 0 )
						tableModel.remove( row );
				}
			} ) );

			component = new JPanel( new BorderLayout() );
			component.add( toolbar, BorderLayout.NORTH );
			component.add( new JScrollPane( table ), BorderLayout.CENTER );
		}
		return component;
	}

	public void release()
	{
		tableModel.removeTableModelListener( saver );
	}
}
