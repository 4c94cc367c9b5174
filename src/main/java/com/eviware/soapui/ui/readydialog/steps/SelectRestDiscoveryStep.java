/*
 * Wizard step that lets the user pick a REST discovery method and then runs it. Methods come from
 * every registered discovery-method factory and are shown as a group of box selectors, one per
 * method. createProject maps the selected label back to its method. A synchronous method's
 * requests are turned into a new project here. An asynchronous method is handed off to run later
 * on the UI queue.
 */
package com.eviware.soapui.ui.readydialog.steps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.DiscoveryMethod;
import com.eviware.soapui.impl.actions.DiscoveryMethodFactory;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.BoxSelector;
import com.welvitro.ready.ui.BoxSelectorGroup;
import com.welvitro.ready.ui.WizardStepPanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SelectRestDiscoveryStep extends WizardStepPanel
{
	private final static MessageSupport messages = MessageSupport.getMessages( SelectRestDiscoveryStep.class );
	private BoxSelectorGroup<String> selectorGroup;
	private List<BoxSelector<String>> selectors = new ArrayList<BoxSelector<String>>();
	private List<DiscoveryMethod> discoveryMethods;
	private DiscoveryMethod selectedMethod;
	private WorkspaceImpl workspace = null;

	public SelectRestDiscoveryStep()
	{
		// The methods must be loaded before doBuild, because building the panel iterates this list
		// to create the selectors.
		discoveryMethods = loadDiscoveryMethods();
		doBuild();
	}

	protected Component build()
	{
		return buildMethodPanel();
	}

	public boolean createProject() throws SoapUIException
	{
		workspace = ( WorkspaceImpl )SoapUI.getWorkspace();
		// Matching is by label, the value each selector carries; if several methods share a label,
		// the last match in the list is kept.
		for( DiscoveryMethod method : discoveryMethods )
			if( method.getLabel().equals( selectorGroup.getSelectedValue() ) )
				selectedMethod = method;
		if( selectedMethod.isSynchronous() )
		{
			List<DiscoveredRequest> requests = selectedMethod.discoverResourcesSynchronously( workspace );

			// An empty result creates no project, yet the method still returns true.
			if( !requests.isEmpty() )
			{
				try
				{
					createProjectFromRequests( workspace, requests );
				}
				catch( SoapUIException e )
				{
					SoapUI.logError( e );
					UISupport.showErrorMessage( "" );
					// The exception is logged and shown to the user, then rethrown so the caller
					// also sees the failure.
					throw e;
				}
			}
		}
		else
		{
			// Asynchronous discovery is queued on the UI thread, so this method returns true
			// before any discovery has happened.
			UISupport.invokeLater( new Runnable()
			{
				@Override
				public void run()
				{
					selectedMethod.discoverResources( workspace );
				}
			} );
		}
		return true;
	}

	private void createProjectFromRequests( WorkspaceImpl workspace, List<DiscoveredRequest> requests )
			throws SoapUIException
	{
		// The name is derived from "Discovery" and checked against the existing projects, so
		// repeated runs get distinct names.
		WsdlProject project = workspace.createProject( ModelItemNamer.createName( "Discovery",
				workspace.getProjectList() ) );

		ModelBuilder modelBuilder = new ModelBuilder();
		// Recording is switched on only while requests are added, then switched off before
		// services are generated into the project.
		modelBuilder.setRecording( true );

		for( DiscoveredRequest req : requests )
			modelBuilder.addRequest( req );

		modelBuilder.setRecording( false );
		modelBuilder.generateServices( project );
		UISupport.selectAndShow( project );
	}

	private List<DiscoveryMethod> loadDiscoveryMethods()
	{
		List<DiscoveryMethod> result;
		List<DiscoveryMethodFactory> discoveryMethodFactries = SoapUI.getSoapUICore().getFactoryRegistry()
				.getFactories( DiscoveryMethodFactory.class );

		result = new ArrayList<DiscoveryMethod>( discoveryMethodFactries.size() );
		// One method is created per registered factory, in the order the registry returns them.
		for( DiscoveryMethodFactory factory : discoveryMethodFactries )
			result.add( factory.createNewDiscoveryMethod() );
		return result;
	}

	private JPanel buildMethodPanel()
	{
		// Two-column layout: selectors wrap after every second cell.
		JPanel methodPanel = new JPanel( new MigLayout( "wrap 2, center", "0[]20[]0", "[]20" ) );

		for( DiscoveryMethod method : discoveryMethods )
		{
			BoxSelector<String> selector = new BoxSelector<String>( method.getLabel(), method.getDescription() );
			selectors.add( selector );
		}

		selectorGroup = new BoxSelectorGroup<String>( selectors );
		methodPanel.add( selectorGroup );

		return methodPanel;
	}

	@Override
	public String getStepName()
	{
		return "REST Discovery";
	}

	@Override
	public boolean proceed()
	{
		return false;
	}
}
