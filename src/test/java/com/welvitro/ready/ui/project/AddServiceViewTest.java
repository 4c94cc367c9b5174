package com.welvitro.ready.ui.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JTextField;

import org.junit.Test;

public class AddServiceViewTest
{
	@Test
	public void okWithARestUriTypedAddsItsServiceAndClosesTheDialog() throws Exception
	{
		WsdlProject project = new WorkspaceImpl( "Workspace" ).createProject( "Project" );
		final AtomicBoolean closed = new AtomicBoolean();
		AddServiceView view = new AddServiceView( project, new Runnable()
		{
			public void run()
			{
				closed.set( true );
			}
		} );

		view.choose( 0 );
		assertTrue( view.getChosen() instanceof RestUriServiceCreatorView );
		findTextField( view ).setText( "http://example.com/api/orders" );
		view.onOk( null );

		assertEquals( 1, project.getInterfaceCount() );
		assertTrue( closed.get() );
	}

	private static JTextField findTextField( Container container )
	{
		for( Component component : container.getComponents() )
		{
			if( component instanceof JTextField && component.getParent().isVisible() )
				return ( JTextField )component;
			if( component instanceof Container && component.isVisible() )
			{
				JTextField found = findTextField( ( Container )component );
				if( found != null )
					return found;
			}
		}
		return null;
	}
}
