/*
 * Builds the HTTP monitor window: a Traffic Log tab holding a SoapMonitor and a Monitor Coverage
 * tab. With a valid Pro license, a coverage panel and listener are created, and the listener is
 * attached whenever the monitor starts. While coverage is enabled, each exchange with a known
 * operation is then added to project coverage. Without a license, the coverage tab holds a button
 * for entering one. A URLConnectionAdapter feeding a recording ModelBuilder is registered with the
 * shared dispatcher here and removed in onClose, which also stops and releases the monitor and the
 * coverage objects.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.panels.EnableableCoveragePanel;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionAdapter;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionDispatcher;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.monitor.MonitorListenerAdapter;
import com.eviware.soapui.impl.wsdl.monitor.SoapMonitor;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.DefaultDesktopPanel;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ProSoapMonitorDesktopPanel extends DefaultDesktopPanel implements SoapMonitorContainer
{
	private SoapMonitor soapMonitor;

	private ProjectCoverage projectCoverage;
	private final WsdlProject project;
	private EnableableCoveragePanel coveragePanel;
	private InternalSoapMonitorListener soapMonitorListener;
	private URLConnectionAdapter urlConnectionAdapter;

	public ProSoapMonitorDesktopPanel( WsdlProject project, int port, String targetUrl, String bindAddress,
			boolean tunnelSSL, String sslEndpoint )
	{
		super( "HTTP Monitor [" + project.getName() + "]", null, new JPanel( new BorderLayout() ) );

		this.project = project;

		JPanel panel = ( JPanel )getComponent();

		JTabbedPane tabbedPane = new JTabbedPane();

		JXToolBar toolbar = UISupport.createToolbar();
		// This call also sets projectCoverage, coveragePanel and soapMonitorListener, which the
		// monitor's start override and the inner listener read later.
		Component coverageComponent = createCoverageComponent();

		ModelBuilder context = new ModelBuilder();
		context.setRecording( true );
		urlConnectionAdapter = new URLConnectionAdapter( context );
		// The dispatcher is a shared singleton, so this registration must be undone in onClose.
		URLConnectionDispatcher.getInstance().addListener( urlConnectionAdapter );

		soapMonitor = new SoapMonitor( project, port, targetUrl, bindAddress, toolbar, tunnelSSL, sslEndpoint )
		{
			@Override
			public void start()
			{
				super.start();

				// The license is checked again on every start, and the coverage listener is
				// attached only when it passes.
				if( LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
				{
					addSoapMonitorListener( soapMonitorListener );
				}
			}
		};
		tabbedPane.add( soapMonitor, "Traffic Log" );

		tabbedPane.add( coverageComponent, "Monitor Coverage" );

		toolbar.add( UISupport.createToolbarButton( new ShowOnlineHelpAction( "/projects/discovery/http/intro/start" ) ) );
		panel.add( toolbar, BorderLayout.NORTH );
		panel.add( UISupport.createTabPanel( tabbedPane, true ), BorderLayout.CENTER );
		// The preferred size is 700 by 600 pixels.
		panel.setPreferredSize( new Dimension( 700, 600 ) );
	}

	private Component createCoverageComponent()
	{
		if( LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
		{
			CoverageConfig coverageConfig = new CoverageConfig( project );
			try
			{
				// Any exception here is printed, and a label replaces the panel. projectCoverage
				// may already be set when that happens, which is why onClose null-checks each
				// field separately.
				projectCoverage = new ProjectCoverage( project, coverageConfig, false );
				coveragePanel = new EnableableCoveragePanel( projectCoverage, false, "/features/coverage/introduction" );
				soapMonitorListener = new InternalSoapMonitorListener();
				return coveragePanel;
			}
			catch( Exception e )
			{
				e.printStackTrace();
				return new JLabel( "Failed to create Coverage Panel" );
			}
		}
		else
		{
			// Without a license, none of the coverage fields are created, so they stay null.
			return new JButton( EnterMissingLicenseAction.getInstance() );
		}
	}

	public SoapMonitor getSoapMonitor()
	{
		return soapMonitor;
	}

	private final class InternalSoapMonitorListener extends MonitorListenerAdapter
	{
		@Override
		public void onMessageExchange( WsdlMonitorMessageExchange messageExchange )
		{
			try
			{
				// Only exchanges with a resolved operation are counted, and only while coverage is
				// switched on. Exceptions are printed so a failed exchange does not stop
				// monitoring.
				if( coveragePanel.isCoverageEnabled() && messageExchange.getOperation() != null )
				{
					projectCoverage.accumulateMessageExchange( messageExchange );
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onClose( boolean canCancel )
	{
		// Confirmation is asked only when the monitor is running and the close can be cancelled.
		// Declining returns false and keeps the panel open.
		if( soapMonitor.isRunning() && canCancel )
		{
			if( !UISupport.confirm( "Close and stop HTTP Monitor", "Close HTTP Monitor" ) )
			{
				return false;
			}
		}

		// Teardown order: stop the monitor, detach the coverage listener, release the monitor,
		// unregister the adapter, then release the coverage panel and the coverage.
		soapMonitor.stop();
		soapMonitor.removeSoapMonitorListener( soapMonitorListener );
		soapMonitor.release();

		URLConnectionDispatcher.getInstance().removeListener( urlConnectionAdapter );

		if( coveragePanel != null )
		{
			coveragePanel.release();
		}
		if( projectCoverage != null )
		{
			projectCoverage.release();
		}

		return true;
	}

	@Override
	public boolean dependsOn( ModelItem modelItem )
	{
		// The panel depends only on its own project instance, compared by identity.
		if( modelItem == project )
		{
			return true;
		}
		return false;
	}

	@Override
	public WsdlProject getProject()
	{
		return project;
	}
}
