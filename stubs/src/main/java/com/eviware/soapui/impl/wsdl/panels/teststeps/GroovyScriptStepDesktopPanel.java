// Stand-in for the SoapUI host core: the desktop panel of the Groovy Script step: a toolbar with Run, the Groovy editor of the script, the run's result and the debugger's stack.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;

import org.apache.log4j.Logger;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.support.TestRunComponentEnabler;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.StackInfoPanel;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.tools.GroovyScriptDebugger;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

public class GroovyScriptStepDesktopPanel extends ModelItemDesktopPanel<WsdlGroovyScriptTestStep>
{
	protected final WsdlGroovyScriptTestStep groovyStep;
	protected final TestRunComponentEnabler componentEnabler;
	protected final GroovyScriptDebugger debugger = new GroovyScriptDebugger();
	protected final StackInfoPanel stackInfoPanel = new StackInfoPanel();
	protected final Logger logger = Logger.getLogger( "groovy.log" );
	protected final ReadyApiEventBus eventBus = ReadyApiCoreModule.getEventBus();
	protected final GroovyEditor editor;
	protected boolean updating;
	private final JTextArea resultArea = new JTextArea( 4, 40 );
	private JButton runButton;

	public GroovyScriptStepDesktopPanel( WsdlGroovyScriptTestStep step )
	{
		super( step );
		groovyStep = step;
		componentEnabler = new TestRunComponentEnabler( step.getTestCase() );
		editor = new GroovyEditor( new ScriptStepGroovyEditorModel() );

		editor.setSyntaxEditingStyle( SyntaxConstants.SYNTAX_STYLE_GROOVY );
		editor.setText( step.getScript() );
		editor.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				if( !updating )
				{
					updating = true;
					groovyStep.setScript( editor.getText() );
					updating = false;
				}
			}
		} );
		resultArea.setEditable( false );

		add( createToolbarButtons(), BorderLayout.NORTH );
		JSplitPane split = UISupport.createVerticalSplit( new RTextScrollPane( editor ), UISupport.createHorizontalSplit(
				new JScrollPane( resultArea ), stackInfoPanel ) );
		// the script gets the room, the result below keeps its rows
		split.setResizeWeight( 1 );
		add( split, BorderLayout.CENTER );
	}

	public RSyntaxTextArea getEditor()
	{
		return editor;
	}

	protected JXToolBar createToolbarButtons()
	{
		JXToolBar toolbar = UISupport.createSmallToolbar();
		runButton = UISupport.createToolbarButton( new RunAction() );
		toolbar.add( runButton );
		componentEnabler.add( runButton );
		return toolbar;
	}

	/**
	 * While the script runs it can't be run again.
	 */
	protected void switchButtonStateForRun( boolean running )
	{
		runButton.setEnabled( !running );
	}

	/**
	 * Shows the lines of a run's result, marked as an error if it failed.
	 */
	protected void showScriptResult( boolean error, String[] lines )
	{
		StringBuilder text = new StringBuilder( error ? "Error:\n" : "" );
		for( String line : lines )
			text.append( line ).append( '\n' );
		resultArea.setText( text.toString() );
	}

	@Override
	public boolean onClose( boolean canCancel )
	{
		componentEnabler.release();
		editor.release();
		return release();
	}

	/**
	 * The step's script and the variables a script step is given, for the editor's code completion.
	 */
	private class ScriptStepGroovyEditorModel extends AbstractGroovyEditorModel<WsdlGroovyScriptTestStep>
	{
		public ScriptStepGroovyEditorModel()
		{
			super( groovyStep, "Script" );
			setKeywordType( "log", Logger.class.getName() );
			setKeywordType( "context", TestCaseRunContext.class.getName() );
			setKeywordType( "testRunner", TestCaseRunner.class.getName() );
		}

		public String getScript()
		{
			return groovyStep.getScript();
		}

		public void setScript( String script )
		{
			groovyStep.setScript( script );
		}
	}

	private class RunAction extends AbstractAction
	{
		public RunAction()
		{
			super( "Run" );
			putValue( SHORT_DESCRIPTION, "Runs this script" );
		}

		public void actionPerformed( ActionEvent e )
		{
			switchButtonStateForRun( true );
			MockTestRunner runner = new MockTestRunner( groovyStep.getTestCase(), logger );
			WsdlTestStepResult result = ( WsdlTestStepResult )groovyStep.run( runner, new MockTestRunContext( runner,
					groovyStep ) );
			showScriptResult( result.getStatus() == TestStepResult.TestStepStatus.FAILED, result.getMessages() );
			switchButtonStateForRun( false );
		}
	}
}
