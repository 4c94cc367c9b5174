// Stand-in for the SoapUI host core: builds the desktop panel of a load test: its strategy, threads and limit, Run and Stop, and its statistics.
package com.eviware.soapui.impl.wsdl.panels.loadtest;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTestRunner;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategyRegistry;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

public class WsdlLoadTestPanelBuilder extends EmptyPanelBuilder<WsdlLoadTest>
{
	@Override
	public boolean hasDesktopPanel()
	{
		return true;
	}

	@Override
	public DesktopPanel buildDesktopPanel( WsdlLoadTest loadTest )
	{
		return new WsdlLoadTestDesktopPanel( loadTest );
	}

	/**
	 * The settings are taken when Run is pressed; the statistics table follows the run.
	 */
	public static class WsdlLoadTestDesktopPanel extends ModelItemDesktopPanel<WsdlLoadTest>
	{
		private final JComboBox<String> strategy = new JComboBox<String>( LoadStrategyRegistry.getInstance()
				.getStrategies() );
		private final JSpinner threads;
		private final JSpinner limit;
		private final JLabel status = new JLabel();
		private final Timer refresh;
		private WsdlLoadTestRunner runner;

		public WsdlLoadTestDesktopPanel( final WsdlLoadTest loadTest )
		{
			super( loadTest );
			threads = new JSpinner( new SpinnerNumberModel( loadTest.getThreadCount(), 1, 1000, 1 ) );
			limit = new JSpinner( new SpinnerNumberModel( ( int )loadTest.getTestLimit(), 1, Integer.MAX_VALUE, 1 ) );
			if( loadTest.getLoadStrategy() != null )
				strategy.setSelectedItem( loadTest.getLoadStrategy().getType() );
			final JTable statistics = new JTable( loadTest.getStatisticsModel() );
			refresh = new Timer( 500, e -> {
				loadTest.getStatisticsModel().fireTableDataChanged();
				status.setText( runner == null ? "" : runner.getStatus().toString() );
			} );

			JPanel toolbar = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
			toolbar.add( new JButton( new AbstractAction( "Run" )
			{
				public void actionPerformed( ActionEvent e )
				{
					loadTest.setLoadStrategy( LoadStrategyRegistry.getInstance().getFactory(
							( String )strategy.getSelectedItem() ).create( loadTest ) );
					loadTest.setThreadCount( ( Integer )threads.getValue() );
					loadTest.setTestLimit( ( Integer )limit.getValue() );
					runner = loadTest.run();
					refresh.start();
				}
			} ) );
			toolbar.add( new JButton( new AbstractAction( "Stop" )
			{
				public void actionPerformed( ActionEvent e )
				{
					if( runner != null )
						runner.cancel( "Stopped" );
				}
			} ) );
			toolbar.add( new JLabel( "Strategy" ) );
			toolbar.add( strategy );
			toolbar.add( new JLabel( "Threads" ) );
			toolbar.add( threads );
			toolbar.add( new JLabel( "Limit (seconds)" ) );
			toolbar.add( limit );
			toolbar.add( status );
			add( toolbar, BorderLayout.NORTH );
			add( new JScrollPane( statistics ), BorderLayout.CENTER );
		}

		@Override
		protected boolean release()
		{
			refresh.stop();
			return super.release();
		}
	}
}
