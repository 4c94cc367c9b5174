package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.impl.swing.AbstractSwingXFormField;

/**
 * The Pro TestRunner dialog offers the project's environments; one chosen takes the place of the endpoint and
 * credential overrides, which are then disabled.
 */
public class ProTestRunnerActionTest
{
	@Test
	public void offersTheEnvironmentsAndDisablesTheOverridesForOne() throws Exception
	{
		Assume.assumeFalse( "the TestRunner dialog needs a display", GraphicsEnvironment.isHeadless() );
		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew();
		project.addNewEnvironment( "Staging" );
		project.addNewTestSuite( "Orders" );

		final ProTestRunnerAction action = new ProTestRunnerAction();
		Thread launching = new Thread( () -> action.perform( project, null ) );
		launching.start();
		final JDialog dialog = findDialog();
		assertNotNull( "the TestRunner dialog is shown", dialog );
		SwingUtilities.invokeAndWait( () -> {
			assertArrayEquals( new Object[] { "Default environment", "Staging" },
					( ( XFormOptionsField )action.advForm.getComponent( "Environment" ) ).getOptions() );
			action.advForm.getComponent( "Environment" ).setValue( "Staging" );
			assertFalse( endpointEnabled( action ) );
			action.advForm.getComponent( "Environment" ).setValue( "Default environment" );
			assertTrue( endpointEnabled( action ) );
			dialog.setVisible( false );
		} );
		launching.join( 10000 );
		assertFalse( launching.isAlive() );
	}

	private static boolean endpointEnabled( ProTestRunnerAction action )
	{
		return ( ( AbstractSwingXFormField<?> )action.advForm.getComponent( "Endpoint" ) ).getComponent().isEnabled();
	}

	private static JDialog findDialog() throws InterruptedException
	{
		for( int i = 0; i < 100; i++ )
		{
			for( Window window : Window.getWindows() )
				if( window.isShowing() && window instanceof JDialog && "Launch TestRunner".equals( ( ( JDialog )window ).getTitle() ) )
					return ( JDialog )window;
			Thread.sleep( 50 );
		}
		return null;
	}
}
