// Stand-in for the SoapUI host core: the Groovy Script step, which runs its script with context, testRunner and log bound.
package com.eviware.soapui.impl.wsdl.teststeps;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import org.apache.log4j.Logger;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.GroovyScriptStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class WsdlGroovyScriptTestStep extends WsdlTestStepWithProperties
{
	public static final String SCRIPT_PROPERTY = "script";

	private final GroovyScriptStepConfig scriptStepConfig;

	public WsdlGroovyScriptTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );
		scriptStepConfig = ( GroovyScriptStepConfig )( config.getConfig() == null ? config.addNewConfig() : config
				.getConfig() ).changeType( GroovyScriptStepConfig.type );
	}

	public String getScript()
	{
		return scriptStepConfig.getScript();
	}

	public void setScript( String script )
	{
		String old = getScript();
		scriptStepConfig.setScript( script );
		notifyPropertyChanged( SCRIPT_PROPERTY, old, script );
	}

	/**
	 * Compiles the script before it is debugged, so that syntax errors are found first; the script to debug.
	 */
	public String prepareForDebug() throws Exception
	{
		String script = getScript() == null ? "" : getScript();
		new GroovyShell().parse( script );
		return script;
	}

	/**
	 * Runs the script; the step fails when the script throws. The script's result is the result's message.
	 */
	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		Logger log = testRunner instanceof MockTestRunner ? ( ( MockTestRunner )testRunner ).getLog() : SoapUI
				.ensureGroovyLog();
		Binding binding = new Binding();
		binding.setVariable( "context", testRunContext );
		binding.setVariable( "testRunner", testRunner );
		binding.setVariable( "log", log );

		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.startTimer();
		try
		{
			Object value = new GroovyShell( binding ).evaluate( getScript() == null ? "" : getScript() );
			result.stopTimer();
			result.setStatus( TestStepResult.TestStepStatus.OK );
			if( value != null )
				result.addMessage( "Script-result: " + value );
		}
		catch( Throwable e )
		{
			result.stopTimer();
			SoapUI.logError( e );
			result.setError( e );
			result.setStatus( TestStepResult.TestStepStatus.FAILED );
		}
		return result;
	}
}
