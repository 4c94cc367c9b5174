package com.eviware.soapui.impl.actions.multi;

import static org.junit.Assert.assertNotNull;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * What the multi actions' tests do once an action ran: press OK in its dialog, see the missing licence refused, and
 * close both windows.
 */
public class MultiActionRefusal
{
	public static void pressOkAndCloseRefusal() throws Exception
	{
		final MultiBaseAction.MultiBaseDialog dialog = ( MultiBaseAction.MultiBaseDialog )find( MultiBaseAction.MultiBaseDialog.class );
		assertNotNull( dialog );
		SwingUtilities.invokeLater( () -> dialog.getOkButton().doClick() );

		final Window refusal = find( null );
		assertNotNull( "the missing licence is shown", refusal );
		SwingUtilities.invokeAndWait( () -> {
			refusal.dispose();
			dialog.dispose();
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
