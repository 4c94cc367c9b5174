package com.eviware.soapui.impl.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.ready.ui.project.NewProjectDialog;
import com.welvitro.ready.ui.project.NewProjectView;

public class NewProjectWizardActionTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Assume.assumeFalse( "the new project dialog needs a display", GraphicsEnvironment.isHeadless() );
		StartedProgram.start();
	}

	@Test
	public void theNewProjectActionCreatesAnEmptyProject() throws Exception
	{
		WorkspaceImpl workspace = ( WorkspaceImpl )SoapUI.getWorkspace();
		int before = workspace.getProjectCount();
		Thread creating = new Thread( () -> new NewProjectWizardAction().perform( workspace, null ) );
		creating.start();
		NewProjectDialog dialog = null;
		for( int i = 0; i < 100 && dialog == null; i++ )
		{
			for( Window window : Window.getWindows() )
				if( window.isShowing() && window instanceof NewProjectDialog )
					dialog = ( NewProjectDialog )window;
			Thread.sleep( 50 );
		}
		assertNotNull( "the new project dialog is shown", dialog );
		final NewProjectDialog shown = dialog;
		SwingUtilities.invokeAndWait( () -> {
			( ( NewProjectView )shown.getContentPane() ).choose( 0 );
			pressOk( shown );
		} );
		creating.join( 10000 );
		assertFalse( creating.isAlive() );

		assertEquals( before + 1, workspace.getProjectCount() );
		assertTrue( workspace.getProjectAt( before ) instanceof WsdlProjectPro );
	}

	private static void pressOk( Container container )
	{
		for( Component component : container.getComponents() )
		{
			if( component instanceof AbstractButton && "OK".equals( ( ( AbstractButton )component ).getText() ) )
				( ( AbstractButton )component ).doClick();
			else if( component instanceof Container )
				pressOk( ( Container )component );
		}
	}
}
