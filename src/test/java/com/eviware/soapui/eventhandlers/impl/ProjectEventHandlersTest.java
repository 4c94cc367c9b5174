package com.eviware.soapui.eventhandlers.impl;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.eventhandlers.support.DefaultSoapUIEventHandler;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.support.types.StringToObjectMap;

public class ProjectEventHandlersTest
{
	@Test
	public void projectEventHandlersRunTheirScriptsWhenATestCaseRuns() throws Exception
	{
		// registered as SoapUIProCore registers it at start, unless a core (the program's, or a Mock-as-WAR servlet's
		// in another test) already did in this JVM
		int listeners = 0;
		for( TestRunListener listener : SoapUI.getListenerRegistry().getListeners( TestRunListener.class ) )
			listeners += listener instanceof EventHandlersTestRunListener ? 1 : 0;
		if( listeners == 0 )
			EventHandlersManager.registerEventHandler( TestRunListener.class, new EventHandlersTestRunListener() );

		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew();
		List<String> calls = new ArrayList<String>();

		DefaultSoapUIEventHandler before = project.addEventHandler( "TestRunListener.beforeRun" );
		before.getScript().setScriptText( "context.getProperty( 'calls' ) << 'before ' + testRunner.testCase.name" );
		DefaultSoapUIEventHandler after = project.addEventHandler( "TestRunListener.afterRun" );
		after.getScript().setScriptText( "context.getProperty( 'calls' ) << 'after'" );
		after.setTarget( "Other.*" );

		WsdlTestCase testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Login" );
		StringToObjectMap context = new StringToObjectMap();
		context.put( "calls", calls );
		testCase.run( context, false );

		// each registered listener runs the beforeRun handler once; the afterRun handler targets other test cases only
		assertEquals( Collections.nCopies( Math.max( listeners, 1 ), "before Login" ), calls );
	}
}
