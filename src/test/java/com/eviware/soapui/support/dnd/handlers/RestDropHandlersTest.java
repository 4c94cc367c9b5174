package com.eviware.soapui.support.dnd.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.dnd.DnDConstants;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.dnd.ModelItemDropHandler;

/**
 * The navigator hands a drop to the handler whose canDrop accepts it, then calls its drop with the drop action and
 * the position beside the target, as done here.
 */
public class RestDropHandlersTest
{
	private static final int MOVE = DnDConstants.ACTION_MOVE;
	private static final int BEFORE = com.eviware.soapui.support.dnd.SoapUIDragAndDropHandler.BEFORE_TARGET;
	private static final int AFTER = com.eviware.soapui.support.dnd.SoapUIDragAndDropHandler.AFTER_TARGET;

	private RestService service;
	private RestResource users;
	private RestResource orders;
	private RestResource items;

	@Before
	public void setUp()
	{
		service = ( RestService )new WorkspaceImpl( "ws" ).createProject( "p" ).addNewInterface( "svc", RestService.TYPE );
		users = service.addNewResource( "users", "/users" );
		users.addNewMethod( "list" );
		orders = service.addNewResource( "orders", "/orders" );
		items = service.addNewResource( "items", "/items" );
	}

	@Test
	public void resourceDroppedBesideASiblingIsReordered()
	{
		ModelItemDropHandler handler = new RESTResourceToRESTResourceDropHandler();

		assertTrue( handler.drop( users, items, MOVE, AFTER ) );
		assertEquals( "[orders, items, users]", names( service.getResourceList() ) );

		assertTrue( handler.drop( users, orders, MOVE, BEFORE ) );
		assertEquals( "[users, orders, items]", names( service.getResourceList() ) );

		RestResource a = orders.addNewChildResource( "a", "a" );
		RestResource b = orders.addNewChildResource( "b", "b" );
		assertTrue( handler.drop( b, a, MOVE, BEFORE ) );
		assertEquals( "[b, a]", names( orders.getChildResourceList() ) );

		// a resource is only reordered among the children of its own parent
		assertFalse( handler.canDrop( a, items, MOVE, AFTER ) );
		assertFalse( handler.drop( a, items, MOVE, AFTER ) );
		assertEquals( "[users, orders, items]", names( service.getResourceList() ) );
	}

	@Test
	public void orderedResourcesAreMovedOnlyWhenOrderingIsTurnedOff() throws Exception
	{
		Assume.assumeFalse( "the question is asked in a message box", GraphicsEnvironment.isHeadless() );
		SoapUI.getSettings().setBoolean( UISettings.ORDER_REST_RESOURCES, true );
		try
		{
			assertFalse( dropAnswering( JOptionPane.NO_OPTION ) );
			assertEquals( "[users, orders, items]", names( service.getResourceList() ) );
			assertTrue( SoapUI.getSettings().getBoolean( UISettings.ORDER_REST_RESOURCES ) );

			assertTrue( dropAnswering( JOptionPane.YES_OPTION ) );
			assertEquals( "[orders, items, users]", names( service.getResourceList() ) );
			assertFalse( SoapUI.getSettings().getBoolean( UISettings.ORDER_REST_RESOURCES ) );
		}
		finally
		{
			SoapUI.getSettings().setBoolean( UISettings.ORDER_REST_RESOURCES, false );
		}
	}

	// drops users after items on the event thread, and answers the question about ordering
	private boolean dropAnswering( final int answer ) throws Exception
	{
		final boolean[] dropped = new boolean[1];
		Thread drop = new Thread( new Runnable()
		{
			public void run()
			{
				try
				{
					SwingUtilities.invokeAndWait( new Runnable()
					{
						public void run()
						{
							dropped[0] = new RESTResourceToRESTResourceDropHandler().drop( users, items, MOVE, AFTER );
						}
					} );
				}
				catch( Exception e )
				{
					throw new RuntimeException( e );
				}
			}
		} );
		drop.start();
		final JDialog question = ( JDialog )find( null );
		assertNotNull( "the user is asked", question );
		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
				( ( JOptionPane )question.getContentPane().getComponent( 0 ) ).setValue( answer );
			}
		} );
		drop.join( 5000 );
		return dropped[0];
	}

	@Test
	public void resourceIsNotCopiedIntoItself()
	{
		ModelItemDropHandler handler = new RESTResourceToRESTResourceDropHandler();
		RestResource child = users.addNewChildResource( "one", "{id}" );

		assertFalse( handler.canDrop( users, child, DnDConstants.ACTION_COPY, AFTER ) );
		assertFalse( handler.canDrop( users, users, DnDConstants.ACTION_COPY, AFTER ) );
		assertTrue( handler.canDrop( child, orders, DnDConstants.ACTION_COPY, AFTER ) );
	}

	@Test
	public void methodAndResourceMovesAreRefusedWithoutLicence() throws Exception
	{
		Assume.assumeFalse( "the copy dialogs need a display", GraphicsEnvironment.isHeadless() );

		assertTrue( new RESTMethodToRESTResourceDropHandler().drop( users.getRestMethodByName( "list" ), orders, MOVE,
				AFTER ) );
		pressOkAndCloseRefusal();
		assertEquals( 0, orders.getRestMethodCount() );
		assertEquals( 1, users.getRestMethodCount() );

		RestService other = ( RestService )service.getProject().addNewInterface( "other", RestService.TYPE );
		assertTrue( new RESTResourceToRESTServiceDropHandler().drop( users, other, MOVE, AFTER ) );
		pressOkAndCloseRefusal();
		assertEquals( 0, other.getResourceList().size() );
		assertEquals( 3, service.getResourceList().size() );
	}

	private static String names( java.util.List<RestResource> resources )
	{
		java.util.List<String> names = new java.util.ArrayList<String>();
		for( RestResource resource : resources )
			names.add( resource.getName() );
		return names.toString();
	}

	private static void pressOkAndCloseRefusal() throws Exception
	{
		final Window dialog = find( MultiBaseAction.MultiBaseDialog.class );
		assertNotNull( "the dialog of the move opens", dialog );
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				( ( MultiBaseAction.MultiBaseDialog )dialog ).getOkButton().doClick();
			}
		} );

		final Window refusal = find( null );
		assertNotNull( "the missing licence is shown", refusal );
		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
				refusal.dispose();
				dialog.dispose();
			}
		} );
	}

	// a showing window of the type, or the showing message box when type is null
	private static Window find( Class<?> type ) throws InterruptedException
	{
		for( int i = 0; i < 100; i++ )
		{
			for( Window window : Window.getWindows() )
			{
				if( !window.isShowing() )
					continue;
				if( type != null ? type.isInstance( window ) : window instanceof JDialog
						&& ( ( JDialog )window ).getContentPane().getComponentCount() > 0
						&& ( ( JDialog )window ).getContentPane().getComponent( 0 ) instanceof JOptionPane )
					return window;
			}
			Thread.sleep( 50 );
		}
		return null;
	}
}
