package com.eviware.soapui.actions;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.SoapUI;

/**
 * Import Preferences reads the settings file of another installation into the settings, as the user chooses in
 * its dialog.
 */
public class ImportProSettingsActionTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void importsTheSettingsFileOfAnInstallation() throws Exception
	{
		File installation = folder.newFolder( "installation" );
		File bin = new File( installation, "bin" );
		bin.mkdirs();
		Files.write( new File( bin, "soapui-settings.xml" ).toPath(), ( "<con:soapui-settings "
				+ "xmlns:con=\"http://eviware.com/soapui/config\"><con:setting id=\"HttpSettings@user-agent\">"
				+ "imported-agent</con:setting></con:soapui-settings>" ).getBytes( StandardCharsets.UTF_8 ) );
		String home = System.getProperty( "soapui.home" );
		System.setProperty( "soapui.home", folder.newFolder( "home" ).getPath() );

		Timer answerer = new Timer( 50, e -> {
			for( Window window : Window.getWindows() )
				if( window instanceof JDialog && window.isShowing() )
				{
					checkBoxAfter( window, "Import Preferences" ).setSelected( true );
					for( AbstractButton button : all( window, AbstractButton.class ) )
						if( "OK".equals( button.getText() ) )
							button.doClick();
				}
		} );
		answerer.start();
		try
		{
			SwingUtilities.invokeAndWait( () -> new ImportProSettingsAction().importOnStartup( installation.getPath() ) );
		}
		finally
		{
			answerer.stop();
			if( home == null )
				System.clearProperty( "soapui.home" );
			else
				System.setProperty( "soapui.home", home );
		}

		assertEquals( "imported-agent", SoapUI.getSettings().getString( "HttpSettings@user-agent", null ) );
	}

	/**
	 * The check box of the form row labelled with the text.
	 */
	private static JCheckBox checkBoxAfter( Container window, String label )
	{
		for( JLabel candidate : all( window, JLabel.class ) )
			if( label.equals( candidate.getText() ) )
			{
				Container row = candidate.getParent();
				for( int i = 0; i < row.getComponentCount() - 1; i++ )
					if( row.getComponent( i ) == candidate )
						return ( JCheckBox )row.getComponent( i + 1 );
			}
		throw new AssertionError( "no field " + label );
	}

	private static <T> List<T> all( Container container, Class<T> type )
	{
		List<T> found = new ArrayList<T>();
		for( Component component : container.getComponents() )
		{
			if( type.isInstance( component ) )
				found.add( type.cast( component ) );
			if( component instanceof Container )
				found.addAll( all( ( Container )component, type ) );
		}
		return found;
	}
}
