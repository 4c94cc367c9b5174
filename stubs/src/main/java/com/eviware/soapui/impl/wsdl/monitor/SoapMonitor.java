// Stand-in for the SoapUI host core: the HTTP monitor's traffic log: runs the monitor's proxy and lists each exchange it records.
package com.eviware.soapui.impl.wsdl.monitor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.JXToolBar;

public class SoapMonitor extends JPanel
{
	private static final String[] COLUMNS = { "Method", "Target", "Time Taken" };

	private final WsdlProject project;
	private final int port;
	private final String targetUrl;
	private final List<MonitorListener> listeners = new CopyOnWriteArrayList<MonitorListener>();
	private final List<WsdlMonitorMessageExchange> exchanges = new ArrayList<WsdlMonitorMessageExchange>();
	private final LogTableModel logModel = new LogTableModel();
	private SoapMonitorEngine engine;

	/**
	 * Starts the monitor's proxy on the port: with a target URL, every request goes there; without one, the monitor
	 * acts as an HTTP proxy for the URLs requested. Plain HTTP only: SSL tunnelling is not done.
	 */
	public SoapMonitor( WsdlProject project, int port, String targetUrl, String bindAddress, JXToolBar toolbar,
			boolean tunnelSSL, String sslEndpoint )
	{
		super( new BorderLayout() );
		this.project = project;
		this.port = port;
		this.targetUrl = StringUtils.hasContent( targetUrl ) ? targetUrl : null;

		toolbar.add( new AbstractAction( "Start" )
		{
			public void actionPerformed( ActionEvent e )
			{
				start();
			}
		} );
		toolbar.add( new AbstractAction( "Stop" )
		{
			public void actionPerformed( ActionEvent e )
			{
				stop();
			}
		} );
		add( new JScrollPane( new JTable( logModel ) ), BorderLayout.CENTER );
		start();
	}

	public void start()
	{
		if( isRunning() )
			return;

		SoapMonitorListenerCallBack callBack = new SoapMonitorListenerCallBack();
		callBack.addSoapMonitorListener( new MonitorListener()
		{
			public void onMessageExchange( WsdlMonitorMessageExchange messageExchange )
			{
				record( messageExchange );
			}
		} );
		engine = new SoapMonitorEngineImpl( targetUrl );
		engine.start( project, port, callBack );
	}

	private void record( final WsdlMonitorMessageExchange messageExchange )
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				exchanges.add( messageExchange );
				logModel.fireTableRowsInserted( exchanges.size() - 1, exchanges.size() - 1 );
			}
		} );
		for( MonitorListener listener : listeners )
			listener.onMessageExchange( messageExchange );
	}

	public void stop()
	{
		if( engine != null )
			engine.stop();
	}

	public boolean isRunning()
	{
		return engine != null && engine.isRunning();
	}

	/**
	 * The port the proxy listens on.
	 */
	public int getLocalPort()
	{
		return engine == null ? port : engine.getPort();
	}

	public void addSoapMonitorListener( MonitorListener listener )
	{
		if( listener != null )
			listeners.add( listener );
	}

	public void removeSoapMonitorListener( MonitorListener listener )
	{
		listeners.remove( listener );
	}

	public void release()
	{
		stop();
		listeners.clear();
	}

	private class LogTableModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return exchanges.size();
		}

		public int getColumnCount()
		{
			return COLUMNS.length;
		}

		@Override
		public String getColumnName( int column )
		{
			return COLUMNS[column];
		}

		public Object getValueAt( int row, int column )
		{
			WsdlMonitorMessageExchange exchange = exchanges.get( row );
			switch( column )
			{
			case 0 :
				return exchange.getRequestMethod();
			case 1 :
				return String.valueOf( exchange.getTargetUrl() );
			default :
				return exchange.getTimeTaken();
			}
		}
	}
}
