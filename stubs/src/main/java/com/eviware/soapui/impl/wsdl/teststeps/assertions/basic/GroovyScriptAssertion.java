// Stand-in for the SoapUI host core: the assertion that runs a Groovy script over the message exchange.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

public class GroovyScriptAssertion extends WsdlMessageAssertion
{
	private String scriptText;
	private JDialog dialog;
	private GroovyScriptAssertionPanel scriptAssertionPanel;

	public GroovyScriptAssertion( TestAssertionConfig assertionConfig, Assertable assertable )
	{
		super( assertionConfig, assertable, true, true, true, false );
		scriptText = new XmlObjectConfigurationReader( assertionConfig.getConfiguration() ).readString( "scriptText", "" );
	}

	@Override
	protected String internalAssertResponse( MessageExchange messageExchange, SubmitContext context )
			throws AssertionException
	{
		return runScript( messageExchange, context );
	}

	@Override
	protected String internalAssertRequest( MessageExchange messageExchange, PropertyExpansionContext context )
			throws AssertionException
	{
		return runScript( messageExchange, context );
	}

	/**
	 * The assertion fails when the script throws (e.g. a failed Groovy assert)
	 */
	private String runScript( MessageExchange messageExchange, PropertyExpansionContext context )
			throws AssertionException
	{
		Binding binding = new Binding();
		binding.setVariable( "messageExchange", messageExchange );
		binding.setVariable( "context", context );
		binding.setVariable( "log", SoapUI.log );
		try
		{
			Object result = new GroovyShell( binding ).evaluate( scriptText );
			return result == null ? null : result.toString();
		}
		catch( Throwable e )
		{
			throw new AssertionException( new AssertionError( e.getMessage() ) );
		}
	}

	public void setScriptText( String scriptText )
	{
		String oldScript = this.scriptText;
		this.scriptText = scriptText;
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		builder.add( "scriptText", scriptText );
		getConfig().setConfiguration( builder.finish() );
		notifyPropertyChanged( TestAssertion.CONFIGURATION_PROPERTY, oldScript, scriptText );
	}

	@Override
	public boolean configure()
	{
		if( dialog == null )
			buildDialog();

		scriptAssertionPanel.getGroovyEditor().setText( scriptText );
		UISupport.showDialog( dialog );

		String oldScript = scriptText;
		scriptText = scriptAssertionPanel.getGroovyEditor().getText();
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		builder.add( "scriptText", scriptText );
		getConfig().setConfiguration( builder.finish() );
		notifyPropertyChanged( TestAssertion.CONFIGURATION_PROPERTY, oldScript, scriptText );
		return true;
	}

	protected void buildDialog()
	{
		scriptAssertionPanel = new GroovyScriptAssertionPanel();
		dialog = new JDialog( UISupport.getMainFrame(), "Script Assertion", true );
		dialog.setContentPane( scriptAssertionPanel );
		dialog.setSize( 600, 500 );
	}

	protected GroovyScriptAssertionPanel getScriptAssertionPanel()
	{
		return scriptAssertionPanel;
	}

	public class GroovyScriptAssertionPanel extends JPanel
	{
		private final JTextArea groovyEditor = new JTextArea();

		public GroovyScriptAssertionPanel()
		{
			super( new BorderLayout() );
			add( new JScrollPane( groovyEditor ), BorderLayout.CENTER );
		}

		public JTextArea getGroovyEditor()
		{
			return groovyEditor;
		}
	}
}
