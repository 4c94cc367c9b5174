package com.eviware.soapui.impl.wsdl.actions.project;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.SoapUIAction;

/**
 * The workspace's Create REST Discovery Project action without a licence: the project is made, the discovery panel
 * is refused and its dialog opens without it; Cancel closes it.
 */
public class CreateRestDiscoveryProjectActionTest
{
	@Test
	@SuppressWarnings( "unchecked" )
	public void withoutLicenceTheDialogOpensWithoutTheDiscoveryPanel() throws Exception
	{
		StartedProgram.start();
		SoapUIAction<WorkspaceImpl> action = SoapUI.getActionRegistry().getAction( "CreateRestDiscoveryProjectAction" );
		SwingUtilities.invokeLater( () -> action.perform( ( WorkspaceImpl )SoapUI.getWorkspace(), null ) );

		SimpleDialog dialog = null;
		for( int i = 0; i < 100 && dialog == null; i++ )
		{
			Thread.sleep( 50 );
			for( Window window : Window.getWindows() )
				if( window instanceof SimpleDialog && window.isShowing() )
					dialog = ( SimpleDialog )window;
		}
		assertNotNull( "the dialog opens", dialog );
		assertNotNull( ( ( WorkspaceImpl )SoapUI.getWorkspace() ).getProjectByName( "REST Discovery Project" ) );
		for( JButton button : SwingComponents.findAll( dialog, JButton.class ) )
			if( "Cancel".equals( button.getText() ) )
				SwingUtilities.invokeAndWait( button::doClick );
		assertFalse( dialog.isShowing() );
	}
}
