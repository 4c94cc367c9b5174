package com.eviware.soapui.support.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.infonode.tabbedpanel.titledtab.TitledTab;

import org.junit.Test;

public class JInspectorPanelImplProTest
{
	@Test
	public void addsInspectorsAsTabsAndSwitchesBetweenThem() throws Exception
	{
		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
				JInspectorPanelImplPro panel = new JInspectorPanelImplPro( new JTextArea( "request" ) );
				JComponentInspector<JLabel> headers = panel.addInspector( new JComponentInspector<JLabel>( new JLabel( "h" ),
						"Headers", "HTTP headers", true ) );
				JComponentInspector<JLabel> attachments = panel.addInspector( new JComponentInspector<JLabel>( new JLabel(
						"a" ), "Attachments", "Attachments", true ) );

				List<TitledTab> tabs = findTabs( panel, new ArrayList<TitledTab>() );
				assertEquals( 2, tabs.size() );
				assertEquals( "Headers", tabs.get( 0 ).getText() );
				assertEquals( "Attachments", tabs.get( 1 ).getText() );
				assertNull( panel.getCurrentInspector() );
				assertFalse( headers.getComponent().getParent().isVisible() );

				// pressing a tab shows its inspector, pressing another switches to it
				press( tabs.get( 0 ) );
				assertSame( headers, panel.getCurrentInspector() );
				assertTrue( tabs.get( 0 ).isSelected() );
				assertTrue( headers.getComponent().isVisible() && headers.getComponent().getParent().isVisible() );

				press( tabs.get( 1 ) );
				assertSame( attachments, panel.getCurrentInspector() );
				assertFalse( tabs.get( 0 ).isSelected() );
				assertTrue( tabs.get( 1 ).isSelected() );
				assertTrue( attachments.getComponent().isVisible() );
				assertFalse( headers.getComponent().isVisible() );

				// pressing the open tab again closes the inspectors
				press( tabs.get( 1 ) );
				assertNull( panel.getCurrentInspector() );
				assertFalse( attachments.getComponent().getParent().isVisible() );

				// a disabled inspector's tab does nothing
				headers.setEnabled( false );
				press( tabs.get( 0 ) );
				assertNull( panel.getCurrentInspector() );

				panel.setCurrentInspector( "Attachments" );
				assertSame( attachments, panel.getCurrentInspector() );
				panel.release();
			}
		} );
	}

	private static void press( TitledTab tab )
	{
		// as a click on the tab reaches the tab's mouse listeners
		MouseEvent event = new MouseEvent( tab, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false,
				MouseEvent.BUTTON1 );
		for( MouseListener listener : tab.getMouseListeners() )
			listener.mousePressed( event );
	}

	private static List<TitledTab> findTabs( Container container, List<TitledTab> found )
	{
		for( Component child : container.getComponents() )
		{
			if( child instanceof TitledTab )
				found.add( ( TitledTab )child );
			else if( child instanceof Container )
				findTabs( ( Container )child, found );
		}
		return found;
	}
}
