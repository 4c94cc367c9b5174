package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplateHolder;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * The table of a project's xml report templates (name and scope); a change of selection is told as the "selected"
 * property.
 */
public class XmlTemplateHolderTable extends JPanel
{
	private final XmlTemplateHolder holder;
	private final TemplatesModel model = new TemplatesModel();
	private final JTable table = new JTable( model );
	private XmlTemplate selected;
	private final TestPropertyListener holderListener = new TestPropertyListenerAdapter()
	{
		public void propertyAdded( String name )
		{
			model.fireTableDataChanged();
		}

		public void propertyRemoved( String name )
		{
			model.fireTableDataChanged();
		}

		public void propertyRenamed( String oldName, String newName )
		{
			model.fireTableDataChanged();
		}
	};

	public XmlTemplateHolderTable( XmlTemplateHolder holder, TemplatesReportPanel panel )
	{
		super( new BorderLayout() );
		this.holder = holder;
		holder.addTestPropertyListener( holderListener );

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable( false );
		toolbar.add( new JButton( panel.new SaveXmlTemplate( panel ) ) );
		add( toolbar, BorderLayout.NORTH );

		table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		table.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				if( !e.getValueIsAdjusting() )
					select( table.getSelectedRow() );
			}
		} );
		add( new JScrollPane( table ), BorderLayout.CENTER );
	}

	private void select( int row )
	{
		XmlTemplate old = selected;
		TestProperty property = row < 0 || row >= holder.getPropertyCount() ? null : holder.getPropertyAt( row );
		selected = property instanceof XmlTemplate ? ( XmlTemplate )property : null;
		if( old != selected )
			firePropertyChange( "selected", old, selected );
	}

	public XmlTemplate getSelected()
	{
		return selected;
	}

	public void clearSelection()
	{
		table.clearSelection();
	}

	/**
	 * Shows the holder's templates again.
	 */
	public void reset()
	{
		model.fireTableDataChanged();
	}

	public void release()
	{
		holder.removeTestPropertyListener( holderListener );
	}

	private class TemplatesModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return holder.getPropertyCount();
		}

		public int getColumnCount()
		{
			return 2;
		}

		public String getColumnName( int column )
		{
			return column == 0 ? "Name" : "Scope";
		}

		public Object getValueAt( int row, int column )
		{
			TestProperty property = holder.getPropertyAt( row );
			if( column == 0 )
				return property.getName();
			return property instanceof XmlTemplate ? String.valueOf( ( ( XmlTemplate )property ).getScope() ) : null;
		}
	}
}
