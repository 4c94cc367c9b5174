package com.eviware.soapui.impl.wsdl.teststeps;

import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.google.inject.Guice;
import com.welvitro.ready.license.LicenseInitializerModule;

/**
 * Adds a licensed step as the program can without a licence: the factory comes from the injector, as SoapUIProCore
 * gets it, and refuses a new step; the step is loaded from a saved configuration instead.
 */
public class SavedLicensedSteps
{
	@SuppressWarnings( "unchecked" )
	public static <T extends WsdlTestStep> T addSavedStep( WsdlTestCase testCase,
			Class<? extends WsdlTestStepFactory> factoryClass, String type, String name )
	{
		WsdlTestStepRegistry.getInstance().addFactory(
				Guice.createInjector( new LicenseInitializerModule() ).getInstance( factoryClass ) );
		closingMessages( () -> assertNull( testCase.addTestStep( type, name ) ) );

		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( type );
		config.setName( name );
		return ( T )testCase.addTestStep( config );
	}

	/**
	 * Runs the job, closing the message dialogs it opens (a licence refusal) as the user would; the messages shown.
	 */
	public static List<Object> closingMessages( Runnable job )
	{
		List<Object> messages = new ArrayList<Object>();
		Set<Window> seen = new HashSet<Window>();
		// a dialog is closed a tick after it is seen: one shown from the job's thread may not yet wait to be closed
		Timer closer = new Timer( 100, e -> {
			for( Window window : Window.getWindows() )
				if( window instanceof JDialog && window.isShowing() && !seen.add( window ) )
				{
					for( Component component : ( ( JDialog )window ).getContentPane().getComponents() )
						if( component instanceof JOptionPane )
							messages.add( ( ( JOptionPane )component ).getMessage() );
					window.dispose();
				}
		} );
		closer.start();
		try
		{
			job.run();
		}
		finally
		{
			closer.stop();
		}
		return messages;
	}
}
