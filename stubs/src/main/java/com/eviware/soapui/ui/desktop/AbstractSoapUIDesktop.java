// Stand-in for the SoapUI host core: the base of the desktops, holding their listeners and closing the panels of
// removed items.
package com.eviware.soapui.ui.desktop;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.mock.MockServiceListener;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.security.SecurityTest;

public abstract class AbstractSoapUIDesktop implements SoapUIDesktop
{
	private final Workspace workspace;
	private final List<DesktopListener> listeners = new ArrayList<DesktopListener>();

	private final RemovedItemsListener removedItemsListener = new RemovedItemsListener();

	public AbstractSoapUIDesktop( Workspace workspace )
	{
		this.workspace = workspace;
		if( workspace != null )
		{
			workspace.addWorkspaceListener( removedItemsListener );
			for( Project project : workspace.getProjectList() )
				removedItemsListener.listenTo( project );
		}
	}

	/**
	 * Closes the panels of the removed item and of the items below it.
	 */
	protected void closePanelsOf( ModelItem removed )
	{
		for( DesktopPanel panel : getDesktopPanels() )
			for( ModelItem item = panel.getModelItem(); item != null; item = item.getParent() )
				if( item == removed )
				{
					closeDesktopPanel( panel );
					break;
				}
	}

	public Workspace getWorkspace()
	{
		return workspace;
	}

	public void addDesktopListener( DesktopListener listener )
	{
		listeners.add( listener );
	}

	public void removeDesktopListener( DesktopListener listener )
	{
		listeners.remove( listener );
	}

	protected void fireDesktopPanelCreated( DesktopPanel desktopPanel )
	{
		for( DesktopListener listener : new ArrayList<DesktopListener>( listeners ) )
			listener.desktopPanelCreated( desktopPanel );
	}

	protected void fireDesktopPanelSelected( DesktopPanel desktopPanel )
	{
		for( DesktopListener listener : new ArrayList<DesktopListener>( listeners ) )
			listener.desktopPanelSelected( desktopPanel );
	}

	public void init()
	{
	}

	public void release()
	{
		closeAll();
		listeners.clear();
	}

	/**
	 * Hears the workspace, its projects, their test suites and virts, and closes the panels of what they remove.
	 */
	private class RemovedItemsListener extends WorkspaceListenerAdapter implements MockServiceListener
	{
		private final ProjectListenerAdapter projectListener = new ProjectListenerAdapter()
		{
			public void testSuiteAdded( TestSuite testSuite )
			{
				testSuite.addTestSuiteListener( testSuiteListener );
			}

			public void testSuiteRemoved( TestSuite testSuite )
			{
				closePanelsOf( testSuite );
			}

			public void interfaceRemoved( Interface iface )
			{
				closePanelsOf( iface );
			}

			public void mockServiceAdded( MockService mockService )
			{
				mockService.addMockServiceListener( RemovedItemsListener.this );
			}

			public void mockServiceRemoved( MockService mockService )
			{
				closePanelsOf( mockService );
			}
		};

		private final TestSuiteListenerAdapter testSuiteListener = new TestSuiteListenerAdapter()
		{
			public void testCaseRemoved( TestCase testCase )
			{
				closePanelsOf( testCase );
			}

			public void testStepRemoved( TestStep testStep, int index )
			{
				closePanelsOf( testStep );
			}

			public void loadTestRemoved( LoadTest loadTest )
			{
				closePanelsOf( loadTest );
			}

			public void securityTestRemoved( SecurityTest securityTest )
			{
				closePanelsOf( securityTest );
			}
		};

		void listenTo( Project project )
		{
			project.addProjectListener( projectListener );
			for( TestSuite testSuite : project.getTestSuiteList() )
				testSuite.addTestSuiteListener( testSuiteListener );
			if( project instanceof WsdlProject )
				for( GenericMockService<?, ?> mockService : ( ( WsdlProject )project ).getAllMockServices().values() )
					mockService.addMockServiceListener( this );
		}

		public void projectAdded( Project project )
		{
			listenTo( project );
		}

		public void projectRemoved( Project project )
		{
			closePanelsOf( project );
		}

		public void mockOperationAdded( MockOperation operation )
		{
		}

		public void mockOperationRemoved( MockOperation operation )
		{
			closePanelsOf( operation );
		}

		public void mockResponseAdded( MockResponse response )
		{
		}

		public void mockResponseRemoved( MockResponse response )
		{
			closePanelsOf( response );
		}
	}
}
