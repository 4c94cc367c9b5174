/*
 * Shows report templates in a single-selection table that two regex filters narrow down, and
 * publishes the clicked template as a "selected" property change. The templates come from the
 * report manager (top-level reports in project mode, subreports otherwise) or from a given list.
 * The table model reads the templates list directly, so every change to that list is followed by
 * tableModel.update(). The filter setters change the filter patterns and fire property events that
 * the panel itself listens to, which triggers a refresh. A selection maps the view row to a model
 * row, finds the template by name and stores it through setSelected.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.swing.JTableFactory;
import com.jgoodies.binding.beans.ExtendedPropertyChangeSupport;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.PatternFilter;

/**
 * Creates a panel to handle a list of reports.
 */
public class ReportListPanel extends JPanel implements PropertyChangeListener
{
	private WsdlProjectPro project;
	private JXTable table;
	/**
	 * Backing list read by the table model; the constructors and setReportList may replace the
	 * reference, while addAndRefresh and update change its contents in place.
	 */
	private ArrayList<ReportTemplate> templates = new ArrayList<ReportTemplate>();
	private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();
	/**
	 * Own listener registry: addPropertyChangeListener is overridden to route here, so listeners
	 * get the "selected", "scopeTypeFilter" and "reportTypeFilter" events fired by this class.
	 */
	private ExtendedPropertyChangeSupport propertySupport = new ExtendedPropertyChangeSupport( this );
	private ReportTemplate selectedTemplate = null;
	/**
	 * True lists project reports in three columns; false lists subreports and adds a fourth
	 * DataSource column.
	 */
	private boolean projectMode;
	private ReportListTableModel tableModel;
	protected String scopeTypeFilter;
	protected String reportTypeFilter;
	private AcceptNullPatternFilter typeFilter;
	private AcceptNullPatternFilter scopeFilter;

	public ReportListPanel( WsdlProjectPro project, boolean projectMode, String scopeTypeFilter, String reportTypeFilter )
	{
		super( new BorderLayout() );
		this.templates.clear();
		this.project = project;
		this.projectMode = projectMode;
		if( projectMode )
			this.templates = reportManager.getReportsListForProject( project );
		else
			this.templates = reportManager.getSubReportsListForProject( project );
		this.scopeTypeFilter = scopeTypeFilter;
		this.reportTypeFilter = reportTypeFilter;
		// The panel listens to itself, so the events fired by setScopeFilter and setTypeFilter
		// come back to propertyChange and refresh the table.
		this.addPropertyChangeListener( this );
		buildLayout();
	}

	/**
	 * Copies the given list; in project mode the copy is then replaced by the manager's report
	 * list for the project field.
	 */
	public ReportListPanel( ArrayList<ReportTemplate> list, boolean projectMode, String scopeTypeFilter, String reportTypeFilter )
	{
		super( new BorderLayout() );
		this.templates.clear();
		this.templates.addAll( list );
		if( projectMode )
			this.templates = reportManager.getReportsListForProject( project );
		this.scopeTypeFilter = scopeTypeFilter;
		this.reportTypeFilter = reportTypeFilter;
		this.addPropertyChangeListener( this );
		buildLayout();
	}

	private void buildLayout()
	{
		tableModel = new ReportListTableModel();
		table = JTableFactory.getInstance().makeJXTable( tableModel );
		// ".*" matches anything, so no row is hidden at first; column 1 holds the report type and
		// column 2 the scope, and acceptNull lets rows whose cell is null pass.
		typeFilter = new AcceptNullPatternFilter( ".*", 0, 1 );
		typeFilter.setAcceptNull( true );
		scopeFilter = new AcceptNullPatternFilter( ".*", 0, 2 );
		scopeFilter.setAcceptNull( true );
		// Rows pass through the type filter and then the scope filter, so a row shows only if both
		// accept it.
		FilterPipeline pipeline = new FilterPipeline( new Filter[] { typeFilter, scopeFilter } );
		table.setFilters( pipeline );
		table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

		table.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
			@Override
			public void valueChanged( ListSelectionEvent arg0 )
			{
				// -1 means nothing is selected; clearing the selection here leaves
				// selectedTemplate unchanged, and select(null) resets it explicitly.
				if( table.getSelectedRow() != -1 )
				{
					int row = table.getSelectedRow();
					if( table.getRowCount() >= row )
						row = table.convertRowIndexToModel( row );
					// The template is found by the name in column 0; with duplicate names the
					// first match in the list wins.
					String name = ( String )tableModel.getValueAt( row, 0 );
					for( ReportTemplate template : templates )
					{
						if( template.getName().equals( name ) )
						{
							setSelected( template );
							break;
						}
					}
				}
			}
		} );
		this.add( new JScrollPane( table ) );
	}

	/**
	 * Table model listing the report templates.
	 * */
	class ReportListTableModel extends AbstractTableModel
	{

		@Override
		public int getColumnCount()
		{
			return projectMode ? 3 : 4;
		}

		@Override
		public int getRowCount()
		{
			return templates.size();
		}

		@Override
		public Object getValueAt( int rowIndex, int columnIndex )
		{
			// Returns null for an index past the end instead of throwing when the list has shrunk.
			if( rowIndex >= templates.size() )
				return null;
			ReportTemplate template = templates.get( rowIndex );
			if( template == null )
				return null;
			switch( columnIndex )
			{
			case 0 :
				return template.getName();

			case 1 :
				return template.getReportType();

			case 2 :
				return template.getScope();

			// In project mode column 3 falls through to the null return.
			case 3 :
				if( !projectMode )
				{
					// A null or blank data source, or the literal "UNKNOWN", shows as "<unknown>";
					// for example "  UNKNOWN " trims to "UNKNOWN".
					String ds = template.getDataSource() == null ? "" : template.getDataSource().trim();
					if( "UNKNOWN".equals( ds ) || ds.length() == 0 )
						return "<unknown>";
					return ds;
				}

			}
			return null;
		}

		@Override
		public Class<?> getColumnClass( int columnIndex )
		{
			return String.class;
		}

		@Override
		public String getColumnName( int columnIndex )
		{
			switch( columnIndex )
			{
			case 0 :
				return "Report Name";
			case 1 :
				return "Report Type";
			case 2 :
				return "Scope";
			case 3 :
				return "DataSource";
			}
			return null;
		}

		/**
		 * Makes the table and its filter pipeline re-read every row from the model.
		 */
		public void update()
		{
			fireTableDataChanged();
		}
	}

	@Override
	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		this.propertySupport.addPropertyChangeListener( listener );
	}

	@Override
	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		this.propertySupport.removePropertyChangeListener( listener );
	}

	public ReportTemplate getSelected()
	{
		return this.selectedTemplate;
	}

	private void setSelected( ReportTemplate selected )
	{
		// Keeps the old value so listeners get both the previous and the new template.
		ReportTemplate oldValue = this.selectedTemplate;
		this.selectedTemplate = selected;
		propertySupport.firePropertyChange( "selected", oldValue, selected );
	}

	/**
	 * Replaces the reference, so the caller's list becomes the backing list.
	 */
	public void setReportList( ArrayList<ReportTemplate> list )
	{
		this.templates = list;
		this.tableModel.update();
	}

	public void addAndRefresh( List<ReportTemplate> templates )
	{
		this.templates.clear();
		this.templates.addAll( templates );
		this.tableModel.update();
		// Selects the same row index again when it still exists; setting the selection runs the
		// selection listener, which resolves the template by name again.
		if( this.table.getSelectedRow() != -1 )
		{
			int row = table.convertRowIndexToModel( table.getSelectedRow() );
			if( row < this.templates.size() )
			{
				table.getSelectionModel().setSelectionInterval( row, row );
			}
		}
	}

	public void update( List<ReportTemplate> templates )
	{
		// The view row is read before the refresh, because the refresh can clear the table
		// selection.
		int row = this.table.getSelectedRow();
		this.templates.clear();
		this.templates.addAll( templates );
		this.tableModel.update();
		if( ( row != -1 ) && ( row < this.templates.size() ) )
			table.getSelectionModel().setSelectionInterval( row, row );
	}

	public void removeAndRefresh( ReportTemplate reportTemplate )
	{
		this.templates.remove( reportTemplate );
		// Clears the selection field directly, without firing "selected", so listeners are not
		// told.
		this.selectedTemplate = null;
		this.tableModel.update();
	}

	public void release()
	{
		// Removes every listener, the panel itself included, so filter changes no longer refresh
		// the table.
		PropertyChangeListener[] listeners = this.propertySupport.getPropertyChangeListeners();
		for( PropertyChangeListener listener : listeners )
		{
			this.propertySupport.removePropertyChangeListener( listener );
		}
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		// Only the filter events refresh the table; "selected" events are ignored here.
		if( "scopeTypeFilter".equals( evt.getPropertyName() ) || "reportTypeFilter".equals( evt.getPropertyName() ) )
		{
			this.tableModel.update();
		}
	}

	public void select( ReportTemplate report )
	{
		if( report != null )
		{
			int row = -1;
			for( int i = 0; i < templates.size(); i++ )
			{
				if( report.getName().equals( templates.get( i ).getName() ) )
				{
					// The selection model works in view indices, so the model index is converted;
					// the selection listener then calls setSelected.
					row = table.convertRowIndexToView( i );
					break;
				}
			}
			table.getSelectionModel().setSelectionInterval( row, row );
		}
		else
		{
			table.getSelectionModel().clearSelection();
			setSelected( null );
		}
	}

	public void setScopeFilter( String scopeType )
	{
		String oldValue = this.scopeTypeFilter;
		this.scopeTypeFilter = scopeType;
		// Null or "ALL" restores the match-all pattern; any other value is used as a regular
		// expression against the scope column.
		if( ( this.scopeTypeFilter == null ) || "ALL".equals( this.scopeTypeFilter ) )
			this.scopeFilter.setPattern( ".*", 0 );
		else
			this.scopeFilter.setPattern( this.scopeTypeFilter, 0 );
		this.propertySupport.firePropertyChange( "scopeTypeFilter", oldValue, this.scopeTypeFilter );
	}

	public void setTypeFilter( String reportTypeFilter )
	{
		String oldValue = this.reportTypeFilter;
		this.reportTypeFilter = reportTypeFilter;
		if( ( this.reportTypeFilter == null ) || "ALL".equals( this.reportTypeFilter ) )
			this.typeFilter.setPattern( ".*", 0 );
		else
			this.typeFilter.setPattern( this.reportTypeFilter, 0 );
		this.propertySupport.firePropertyChange( "reportTypeFilter", oldValue, this.reportTypeFilter );
	}

	/**
	 * swingx 1.0's PatternFilter drops rows whose value is null; this one lets them pass when asked to.
	 */
	static class AcceptNullPatternFilter extends PatternFilter
	{
		/**
		 * False by default; buildLayout turns it on for both filters.
		 */
		private boolean acceptNull;

		public AcceptNullPatternFilter( String regularExpr, int matchFlags, int col )
		{
			super( regularExpr, matchFlags, col );
		}

		public void setAcceptNull( boolean acceptNull )
		{
			this.acceptNull = acceptNull;
		}

		@Override
		public boolean test( int row )
		{
			// A null cell passes when acceptNull is set; every other cell goes to the regex test
			// of PatternFilter.
			return ( acceptNull && getInputValue( row, getColumnIndex() ) == null ) || super.test( row );
		}
	}
}
