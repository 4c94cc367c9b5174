/*
 * Generates a property value by running a stored script, binding the run context, the test runner
 * and a log as script variables for each run. load reads the script and creates the script engine,
 * setScript pushes edits to both the field and the engine and persists them, and getValue runs the
 * engine and clears its variables afterwards. buildUI builds an editor whose model reads and
 * writes the script through this property, and whose run action evaluates it against a mock runner
 * and shows the returned value in a dialog.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.DisplayableTestProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class ScriptProperty extends AbstractDataGeneratorProperty implements DisplayableTestProperty
{
	public static final String TYPE = "Script";
	private String script;
	private SoapUIScriptEngine scriptEngine;
	private GroovyEditorComponent scriptEditor;
	private final static Logger logger = Logger.getLogger( ScriptProperty.class );

	public ScriptProperty()
	{
		super( TYPE, "Generates property value using a groovy script", true );
	}

	@Override
	protected void load( XmlObjectConfigurationReader reader )
	{
		// A missing "script" entry leaves the script null, and getValue then returns null.
		script = reader.readString( "script", null );
		// The engine is created even when no script is stored, because setScript later calls the
		// engine without a null check.
		scriptEngine = SoapUIScriptEngineRegistry.create( getModelItem() );
		if( script != null )
			scriptEngine.setScript( script );
	}

	@Override
	protected void save( XmlObjectConfigurationBuilder builder )
	{
		builder.add( "script", script );
	}

	/**
	 * Synchronized because one engine instance is shared by all callers; bindings set by one call
	 * would otherwise be overwritten by another before run completes.
	 */
	public synchronized String getValue( TestCaseRunContext context, TestCaseRunner runner )
	{
		// A null or empty script yields null without touching the engine.
		if( !StringUtils.hasContent( script ) )
			return null;

		// Creates the engine lazily if load has not run yet.
		if( scriptEngine == null )
		{
			scriptEngine = SoapUIScriptEngineRegistry.create( getModelItem() );
			scriptEngine.setScript( script );
		}

		try
		{
			scriptEngine.setVariable( "context", context );
			scriptEngine.setVariable( "testRunner", runner );
			scriptEngine.setVariable( "log", SoapUI.ensureGroovyLog() );

			Object ret = scriptEngine.run();
			// Any non-null result is turned into text, so a script returning the integer 42 yields
			// "42".
			return ret == null ? null : ret.toString();
		}
		catch( Throwable e )
		{
			SoapUI.logError( e );
			// A failing script does not propagate: the exception is logged and its message becomes
			// the generated value.
			return e.getMessage();
		}
		finally
		{
			// Clearing in finally keeps the context and runner from staying bound after either a
			// return or a throw.
			scriptEngine.clearVariables();
		}
	}

	public void release()
	{
		super.release();
		scriptEngine.release();
		if( scriptEditor != null )
			scriptEditor.release();
	}

	public String getScript()
	{
		return script;
	}

	public void setScript( String script )
	{
		// The engine is updated at once so the next getValue runs the new text, and saveConfig
		// persists it.
		this.script = script;
		scriptEngine.setScript( script );
		saveConfig();
	}

	@Override
	protected JComponent buildUI()
	{
		JPanel panel = new JPanel( new BorderLayout() );

		scriptEditor = new GroovyEditorComponent( new GroovyEditorModel()
		{
			public String getKeywordType( String s )
			{
				return null;
			}

			public String[] getKeywords()
			{
				// These match the three variables that getValue binds before each run.
				return new String[] { "context", "testRunner", "log" };
			}

			public Action getRunAction()
			{
				return new AbstractAction()
				{

					public void actionPerformed( ActionEvent e )
					{
						// A mock runner and context tied to this step let the script be tried
						// outside a real test run; an error message is shown like any other
						// returned value.
						MockTestRunner mockTestRunner = new MockTestRunner( getTestCase() );
						MockTestRunContext mockRunContext = new MockTestRunContext( mockTestRunner,
								getDataGeneratorStep() );
						UISupport.showInfoMessage( ScriptProperty.this.getValue( mockRunContext, mockTestRunner ),
								"Returned Value" );
					}
				};
			}

			public String getScript()
			{
				return script;
			}

			public String getScriptName()
			{
				return "Property";
			}

			public Settings getSettings()
			{
				return getModelItem().getSettings();
			}

			public void setScript( String script )
			{
				ScriptProperty.this.setScript( script );
			}

			public void addPropertyChangeListener( PropertyChangeListener l )
			{
			}

			public void removePropertyChangeListener( PropertyChangeListener l )
			{
			}

			public ModelItem getModelItem()
			{
				return getDataGeneratorStep();
			}

			@Override
			public void release()
			{
			}
		}, null );

		panel.add( scriptEditor, BorderLayout.CENTER );

		PropertyExpansionPopupListener.enable( scriptEditor, getTestCase() );

		return panel;
	}

	public boolean isRequestPart()
	{
		return false;
	}

	@Override
	public String getDisplayName()
	{
		// For a property named "count" this gives "count : (script)".
		return getName() + " : (script)";
	}

}
