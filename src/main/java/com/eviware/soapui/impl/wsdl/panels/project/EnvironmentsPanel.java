package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.environment.RemoveEnvironmentAction;
import com.eviware.soapui.impl.wsdl.actions.environment.RenameEnvironmentAction;
import com.eviware.soapui.impl.wsdl.panels.environment.CustomPropertiesTableModel;
import com.eviware.soapui.impl.wsdl.panels.environment.EnvironmentJdbcConnectionPanel;
import com.eviware.soapui.impl.wsdl.panels.environment.RestServicesTableModel;
import com.eviware.soapui.impl.wsdl.panels.environment.SoapServicesTableModel;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.environment.ServiceImpl;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXList;

/**
 * The environments of a project: the list of environments (the active one marked), actions to add, clone, rename,
 * remove and activate one, and the SOAP and REST service endpoints (a double-click edits one), JDBC connections and
 * custom properties of the selected environment. A new environment gets a service for each API of the project.
 */
public class EnvironmentsPanel extends JPanel implements EnvironmentsPanelSelectionProvider
{
	public static final String ACTIVE_SUFFIX = " (active)";

	private final WsdlProjectPro project;
	private final DefaultListModel<String> listModel = new DefaultListModel<String>();
	private final JXList environmentList = new JXList( listModel );
	private final SoapServicesTableModel soapServicesModel = new SoapServicesTableModel();
	private final RestServicesTableModel restServicesModel = new RestServicesTableModel();
	private final CustomPropertiesTableModel propertiesModel;
	private final EnvironmentJdbcConnectionPanel jdbcConnectionPanel;
	private final Action cloneAction;
	private final Action renameAction;
	private final Action removeAction;
	private final Action activateAction;
	private final ProjectListenerAdapter projectListener = new ProjectListenerAdapter()
	{
		public void environmentAdded( Environment environment )
		{
			refresh();
		}

		public void environmentRemoved( Environment environment, int index )
		{
			refresh();
		}

		public void environmentRenamed( Environment environment, String oldName, String newName )
		{
			refresh();
		}

		public void environmentSwitched( Environment environment )
		{
			refresh();
		}
	};

	public EnvironmentsPanel( WsdlProjectPro project )
	{
		super( new BorderLayout() );
		this.project = project;
		propertiesModel = new CustomPropertiesTableModel( project );
		jdbcConnectionPanel = new EnvironmentJdbcConnectionPanel( project, project.getDatabaseConnectionContainer() );
		cloneAction = new CloneEnvironmentAction( project, this );
		renameAction = new RenameEnvironmentAction( project, this );
		removeAction = new RemoveEnvironmentAction( project, this );
		activateAction = new ActivateEnvironmentAction();

		environmentList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		environmentList.addListSelectionListener( e -> selectionChanged() );

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable( false );
		toolbar.add( new JButton( new AddEnvironmentAction() ) );
		toolbar.add( new JButton( cloneAction ) );
		toolbar.add( new JButton( renameAction ) );
		toolbar.add( new JButton( removeAction ) );
		toolbar.add( new JButton( activateAction ) );

		JPanel listPanel = new JPanel( new BorderLayout() );
		listPanel.add( toolbar, BorderLayout.NORTH );
		listPanel.add( new JScrollPane( environmentList ), BorderLayout.CENTER );

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab( "SOAP Services", new JScrollPane( buildServicesTable( soapServicesModel, ServiceConfig.Type.SOAP ) ) );
		tabs.addTab( "REST Services", new JScrollPane( buildServicesTable( restServicesModel, ServiceConfig.Type.REST ) ) );
		tabs.addTab( "JDBC Connections", jdbcConnectionPanel );
		tabs.addTab( "Custom Properties", new JScrollPane( new JTable( propertiesModel ) ) );

		add( new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, listPanel, tabs ), BorderLayout.CENTER );

		project.addProjectListener( projectListener );
		refresh();
	}

	/**
	 * A table of the selected environment's services of the type; a double-click on a service asks for its endpoint.
	 */
	private JTable buildServicesTable( final AbstractTableModel model, final ServiceConfig.Type.Enum type )
	{
		final JTable table = new JTable( model );
		table.addMouseListener( new MouseAdapter()
		{
			public void mouseClicked( MouseEvent e )
			{
				int row = table.rowAtPoint( e.getPoint() );
				EnvironmentImpl environment = getEnvironmentImpl();
				if( e.getClickCount() != 2 || row < 0 || environment == null )
					return;
				Service service = type == ServiceConfig.Type.SOAP ? environment.getSoapServiceAt( row ) : environment
						.getRestServiceAt( row );
				if( service.getEndpoint() == null )
					return;
				String endpoint = UISupport.prompt( "Endpoint of [" + service.getName() + "] in [" + environment.getName()
						+ "]", "Edit Endpoint", service.getEndpoint().getConfig().getStringValue() );
				if( endpoint != null )
				{
					service.getEndpoint().getConfig().setStringValue( endpoint.trim() );
					model.fireTableDataChanged();
				}
			}
		} );
		return table;
	}

	/**
	 * The environment name of a list entry: the entry without the mark of the active environment.
	 */
	public static String removeEnvironmentSuffix( String entry )
	{
		return entry != null && entry.endsWith( ACTIVE_SUFFIX ) ? entry.substring( 0, entry.length()
				- ACTIVE_SUFFIX.length() ) : entry;
	}

	public String getSelectedEnvironment()
	{
		return ( String )environmentList.getSelectedValue();
	}

	public EnvironmentImpl getEnvironmentImpl()
	{
		String selected = getSelectedEnvironment();
		return selected == null ? null : ( EnvironmentImpl )project.getEnvironmentByName( removeEnvironmentSuffix( selected ) );
	}

	public JXList getEnviromentList()
	{
		return environmentList;
	}

	/**
	 * Lists the project's environments again, keeping the selected one selected where it still exists.
	 */
	private void refresh()
	{
		String selected = removeEnvironmentSuffix( getSelectedEnvironment() );
		listModel.clear();
		String active = project.getActiveEnvironmentName();
		for( Environment environment : project.getEnvironmentList() )
		{
			String name = environment.getName();
			listModel.addElement( name.equals( active ) ? name + ACTIVE_SUFFIX : name );
			if( name.equals( selected ) )
				environmentList.setSelectedIndex( listModel.size() - 1 );
		}
		selectionChanged();
	}

	private void selectionChanged()
	{
		EnvironmentImpl environment = getEnvironmentImpl();
		boolean selected = environment != null;
		cloneAction.setEnabled( selected );
		renameAction.setEnabled( selected );
		removeAction.setEnabled( selected );
		activateAction.setEnabled( selected );

		soapServicesModel.setEnvironment( environment );
		restServicesModel.setEnvironment( environment );
		propertiesModel.setEnvironment( environment );
		if( selected )
			jdbcConnectionPanel.setSelecetdEnvironment( environment );
		soapServicesModel.fireTableDataChanged();
		restServicesModel.fireTableDataChanged();
		propertiesModel.fireTableDataChanged();
	}

	public void release()
	{
		project.removeProjectListener( projectListener );
	}

	private class AddEnvironmentAction extends AbstractAction
	{
		public AddEnvironmentAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/add_property.gif" ) );
			putValue( SHORT_DESCRIPTION, "Adds a new environment" );
		}

		public void actionPerformed( ActionEvent e )
		{
			String name = UISupport.prompt( "Specify name of Environment", "Add Environment", "" );
			while( StringUtils.hasContent( name ) && project.getEnvironmentByName( name ) != null )
				name = UISupport.prompt( "Specify unique name of Environment", "Add Environment", name );
			if( StringUtils.hasContent( name ) )
			{
				EnvironmentImpl environment = project.addNewEnvironment( name );
				// a service for each API of the project, as an API added later gets one in each environment
				for( Interface iface : project.getInterfaceList() )
				{
					ServiceImpl service = environment.addNewService( iface.getName(),
							iface instanceof WsdlInterface ? ServiceConfig.Type.SOAP
									: iface instanceof RestService ? ServiceConfig.Type.REST : null );
					if( service != null )
						environment.populateService( service, true );
				}
				environmentList.setSelectedValue( name, true );
			}
		}
	}

	private class ActivateEnvironmentAction extends AbstractAction
	{
		public ActivateEnvironmentAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/run.png" ) );
			putValue( SHORT_DESCRIPTION, "Makes the selected environment the active one" );
		}

		public void actionPerformed( ActionEvent e )
		{
			EnvironmentImpl environment = getEnvironmentImpl();
			if( environment != null )
				project.setActiveEnvironment( environment );
		}
	}
}
