package com.eviware.soapui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.eviware.soapui.model.testsuite.TestRunner.Status;
import com.eviware.soapui.support.types.StringToObjectMap;

import org.junit.Test;

public class BreakPointsTest
{
	private WsdlTestCasePro testCase;
	private WsdlTestStep second;

	private void createTestCase()
	{
		testCase = ( WsdlTestCasePro )new WsdlProjectPro().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		testCase.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "First" );
		second = testCase.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Second" );
	}

	@Test
	public void theDebugRunnerPausesAtAnEnabledBreakPointUntilResumed() throws Exception
	{
		createTestCase();
		// a click in the step list's breakpoint column
		testCase.getBreakPoints().updateBreakPointOnLeftClick( second.getId() );
		assertEquals( BreakPoint.State.ENABLED, testCase.getBreakPoints().getBreakPointState( second.getId() ) );

		DebugTestCaseRunner runner = new DebugTestCaseRunner( testCase, new StringToObjectMap() );
		runner.start();
		long deadline = System.currentTimeMillis() + 5000;
		while( runner.getResultCount() < 1 && System.currentTimeMillis() < deadline )
			Thread.sleep( 20 );
		Thread.sleep( 300 );

		assertTrue( runner.isRunning() );
		assertEquals( 1, runner.getResultCount() );

		runner.resume();
		assertEquals( Status.FINISHED, runner.waitUntilFinished() );
		assertEquals( 2, runner.getResultCount() );
	}

	@Test
	public void aBreakPointWhoseConditionIsFalseLetsTheRunGoOn()
	{
		createTestCase();
		BreakPoint breakPoint = testCase.getBreakPoints().getBreakPoint( second.getId() );
		breakPoint.setState( BreakPoint.ENABLE_BREAKPOINT );
		breakPoint.setConditionEnabled( true );
		breakPoint.setConditionScript( "testRunner.results.size() > 5" );

		DebugTestCaseRunner runner = new DebugTestCaseRunner( testCase, new StringToObjectMap() );
		runner.start();
		assertEquals( Status.FINISHED, runner.waitUntilFinished() );
		assertEquals( 2, runner.getResultCount() );
	}

	@Test
	public void cancelClosesTheBreakPointPropertiesDialog() throws Exception
	{
		createTestCase();
		BreakPoint breakPoint = testCase.getBreakPoints().getBreakPoint( second.getId() );
		breakPoint.setState( BreakPoint.ENABLE_BREAKPOINT );
		List<String> menu = breakPoint.getMenuItemsOnRightClick();
		SwingUtilities.invokeLater( () -> breakPoint.setState( menu.get( menu.size() - 1 ) ) );

		JDialog dialog = null;
		for( int i = 0; i < 100 && dialog == null; i++ )
		{
			Thread.sleep( 50 );
			for( Window window : Window.getWindows() )
				if( window instanceof BreakPointDialog && window.isShowing() )
					dialog = ( JDialog )window;
		}
		for( JButton button : SwingComponents.findAll( dialog, JButton.class ) )
			if( "Cancel".equals( button.getText() ) )
				SwingUtilities.invokeAndWait( button::doClick );
		boolean open = dialog.isShowing();
		SwingUtilities.invokeAndWait( dialog::dispose );
		assertFalse( open );
	}
}
