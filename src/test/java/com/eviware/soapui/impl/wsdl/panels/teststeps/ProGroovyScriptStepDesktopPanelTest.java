package com.eviware.soapui.impl.wsdl.panels.teststeps;

import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.fife.ui.autocomplete.Completion;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GroovyScriptStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.ready.NavigatorPanels;

/**
 * Ctrl+Space in the script of a Groovy step opened from the navigator proposes the members of the script's variables.
 */
public class ProGroovyScriptStepDesktopPanelTest
{
	@Test
	public void ctrlSpaceProposesTheMembersOfTestRunner() throws Exception
	{
		StartedProgram.start();
		WsdlTestStepRegistry.getInstance().addFactory( new GroovyScriptStepFactory() );
		WsdlGroovyScriptTestStep step = ( WsdlGroovyScriptTestStep )( ( WorkspaceImpl )SoapUI.getWorkspace() )
				.createProject( "Scripted", null ).addNewTestSuite( "Suite" ).addNewTestCase( "Case" )
				.addTestStep( GroovyScriptStepFactory.GROOVY_TYPE, "Script" );
		RSyntaxTextArea editor = ( ( ProGroovyScriptStepDesktopPanel )NavigatorPanels.show( step ) ).getEditor();

		List<String> proposals = new ArrayList<String>();
		SwingUtilities.invokeAndWait( () -> {
			editor.setText( "testRunner." );
			editor.setCaretPosition( editor.getText().length() );
			editor.dispatchEvent( new KeyEvent( editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
					InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_SPACE, ' ' ) );
		} );
		SwingUtilities.invokeAndWait( () -> {
			for( Window window : Window.getWindows() )
				if( window.isShowing() )
					for( JList<?> list : SwingComponents.findAll( window, JList.class ) )
					{
						ListModel<?> model = list.getModel();
						for( int i = 0; i < model.getSize(); i++ )
							if( model.getElementAt( i ) instanceof Completion )
								proposals.add( ( ( Completion )model.getElementAt( i ) ).getInputText() );
					}
			editor.dispatchEvent( new KeyEvent( editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
					KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED ) );
		} );
		assertTrue( proposals.toString(), proposals.contains( "getTestCase" ) );
	}
}
