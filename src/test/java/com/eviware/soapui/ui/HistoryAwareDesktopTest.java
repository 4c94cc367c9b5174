package com.eviware.soapui.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.model.util.PanelBuilderFactory;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

public class HistoryAwareDesktopTest
{
	private final List<Object> history = new ArrayList<Object>();

	@Test
	public void recordsWhatItShowsInTheHistory()
	{
		ReadyApiPanelBuilderRegistry registry = new ReadyApiPanelBuilderRegistry();
		registry.addPanelBuilderFactory( new PanelBuilderFactory()
		{
			public Class<? extends ModelItem> getTargetModelItem()
			{
				return WsdlProject.class;
			}

			public PanelBuilder<? extends ModelItem> createPanelBuilder()
			{
				return new EmptyPanelBuilder<WsdlProject>()
				{
					public boolean hasDesktopPanel()
					{
						return true;
					}

					public DesktopPanel buildDesktopPanel( WsdlProject project )
					{
						return new ModelItemDesktopPanel<WsdlProject>( project );
					}
				};
			}
		} );
		HistoryAwareDesktop desktop = new HistoryAwareDesktop( new TabbedSoapUIDesktop( null, registry ),
				new DesktopHistory()
				{
					public void addEntry( ModelItem modelItem )
					{
						history.add( modelItem );
					}

					public void addEntry( DesktopPanel desktopPanel )
					{
						history.add( desktopPanel );
					}
				} );

		WsdlProject project = new WsdlProject();
		DesktopPanel projectPanel = desktop.showDesktopPanel( project );
		assertNotNull( projectPanel );
		assertSame( projectPanel, desktop.getDesktopPanel( project ) );

		// an item that has no desktop panel opens nothing and leaves no entry
		assertNull( desktop.showDesktopPanel( new WsdlTestSuite( project, TestSuiteConfig.Factory.newInstance() ) ) );

		DesktopPanel otherPanel = new ModelItemDesktopPanel<WsdlProject>( new WsdlProject() );
		assertSame( otherPanel, desktop.showDesktopPanel( otherPanel ) );

		assertArrayEquals( new Object[] { project, otherPanel }, history.toArray() );
		assertArrayEquals( new DesktopPanel[] { projectPanel, otherPanel }, desktop.getDesktopPanels() );
	}
}
