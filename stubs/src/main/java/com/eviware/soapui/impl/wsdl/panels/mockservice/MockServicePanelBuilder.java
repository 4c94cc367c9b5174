// Stand-in for the SoapUI host core: builds the desktop panel of a virt (SOAP or REST mock service), which starts and stops it.
package com.eviware.soapui.impl.wsdl.panels.mockservice;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunner;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.support.MockRunListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

@SuppressWarnings( "rawtypes" )
public class MockServicePanelBuilder extends EmptyPanelBuilder<AbstractMockService>
{
	@Override
	public boolean hasDesktopPanel()
	{
		return true;
	}

	@Override
	public DesktopPanel buildDesktopPanel( AbstractMockService mockService )
	{
		return new MockServiceDesktopPanel( mockService );
	}

	/**
	 * Start and Stop buttons, and the state of the virt: where it listens while it runs, however it was started or
	 * stopped.
	 */
	public static class MockServiceDesktopPanel extends ModelItemDesktopPanel<AbstractMockService>
	{
		private final JLabel status = new JLabel();
		private final JButton startButton;
		private final JButton stopButton;
		private final MockRunListenerAdapter runListener = new MockRunListenerAdapter()
		{
			public void onMockRunnerStart( MockRunner mockRunner )
			{
				SwingUtilities.invokeLater( () -> updateStatus() );
			}

			public void onMockRunnerStop( MockRunner mockRunner )
			{
				SwingUtilities.invokeLater( () -> updateStatus() );
			}
		};

		public MockServiceDesktopPanel( final AbstractMockService mockService )
		{
			super( mockService );
			startButton = new JButton( new AbstractAction( "Start" )
			{
				public void actionPerformed( ActionEvent e )
				{
					try
					{
						mockService.start();
					}
					catch( Exception ex )
					{
						UISupport.showErrorMessage( ex );
					}
					updateStatus();
				}
			} );
			stopButton = new JButton( new AbstractAction( "Stop" )
			{
				public void actionPerformed( ActionEvent e )
				{
					mockService.getMockRunner().stop();
					updateStatus();
				}
			} );
			JPanel toolbar = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
			toolbar.add( startButton );
			toolbar.add( stopButton );
			toolbar.add( status );
			add( toolbar, java.awt.BorderLayout.NORTH );
			updateStatus();
			mockService.addMockRunListener( runListener );
		}

		@Override
		protected boolean release()
		{
			getModelItem().removeMockRunListener( runListener );
			return super.release();
		}

		private void updateStatus()
		{
			MockRunner runner = getModelItem().getMockRunner();
			boolean running = runner != null && runner.isRunning();
			startButton.setEnabled( !running );
			stopButton.setEnabled( running );
			status.setText( running ? "Running on port " + ( ( WsdlMockRunner )runner ).getLocalPort() + ", path "
					+ getModelItem().getPath() : "Stopped" );
		}
	}
}
