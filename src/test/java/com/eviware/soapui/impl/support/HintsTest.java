package com.eviware.soapui.impl.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.engio.mbassy.listener.Handler;

import org.junit.BeforeClass;
import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlProjectRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.history.TestRunWarningMessage;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

/**
 * Performance and Pro feature hints, as the program joins them: without a licence the performance hint listeners that
 * the core registers for every run are refused, and the test case panel gives no trial hint.
 */
public class HintsTest
{
	public static class Warnings
	{
		public final List<TestRunWarningMessage> messages = new ArrayList<TestRunWarningMessage>();

		@Handler
		public void handle( TestRunWarningMessage message )
		{
			messages.add( message );
		}
	}

	@BeforeClass
	public static void startProgram() throws Exception
	{
		StartedProgram.start();
	}

	private static WsdlTestCase newTestCase()
	{
		WsdlTestCase testCase = new WsdlProjectPro().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		testCase.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Properties" );
		return testCase;
	}

	@Test
	public void projectRunGetsNoPerformanceHintWithoutALicence()
	{
		boolean registered = false;
		for( ProjectRunListener listener : SoapUI.getListenerRegistry().getListeners( ProjectRunListener.class ) )
			registered |= listener instanceof PerformanceHintProjectRunListener;
		assertTrue( registered );

		Warnings warnings = new Warnings();
		ReadyApiCoreModule.getEventBus().register( warnings );
		try
		{
			// with a licence the listener would start the run's warnings record before the test cases run
			WsdlProjectRunner runner = newTestCase().getProject().run( new StringToObjectMap(), false );
			assertFalse( runner.getRunContext().hasProperty( PerformanceHintUtils.CONTEXT_WARNING_PROPERTY_NAME ) );
			assertTrue( warnings.messages.isEmpty() );
		}
		finally
		{
			ReadyApiCoreModule.getEventBus().unregister( warnings );
		}
	}

	@Test
	public void testCasePanelGivesNoAssertionsHintWithoutATrialLicence()
	{
		WsdlTestCase testCase = newTestCase();
		ProWsdlTestCaseDesktopPanel panel = new ProWsdlTestCaseDesktopPanel( testCase, new LicenseManagerServiceFactory() );
		try
		{
			// the panel lets the assertions hint listen to the runs only while a trial licence runs
			for( TestRunListener listener : testCase.getTestRunListeners() )
				assertFalse( listener instanceof ProFeatureHintTestRunListener );
		}
		finally
		{
			panel.onClose( false );
		}
	}
}
