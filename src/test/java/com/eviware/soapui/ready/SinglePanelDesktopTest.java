package com.eviware.soapui.ready;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.ui.TabbedSoapUIDesktop;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

public class SinglePanelDesktopTest
{
	/**
	 * Switching to another desktop moves the open panel there without closing it.
	 */
	@Test
	public void transferMovesOpenPanelWithoutClosingIt() throws Exception
	{
		final List<DesktopPanel> closed = new ArrayList<DesktopPanel>();
		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
				ReadyApiPanelBuilderRegistry registry = new ReadyApiPanelBuilderRegistry();
				SinglePanelDesktop desktop = new SinglePanelDesktop( null, registry,
						ClassicModuleGui.DesktopType.SINGLE_PANEL );
				DesktopPanel panel = new ModelItemDesktopPanel<WsdlProject>( new WsdlProject() )
				{
					@Override
					public boolean onClose( boolean canCancel )
					{
						closed.add( this );
						return super.onClose( canCancel );
					}
				};
				desktop.showDesktopPanel( panel );

				TabbedSoapUIDesktop newDesktop = new TabbedSoapUIDesktop( null, registry );
				desktop.transferTo( newDesktop );

				assertArrayEquals( new DesktopPanel[] { panel }, newDesktop.getDesktopPanels() );
				assertEquals( 0, closed.size() );
			}
		} );
	}
}
