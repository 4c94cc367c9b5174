package com.eviware.soapui.debug.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXTable;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.debug.BreakPoint;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.support.UISupport;

/**
 * The breakpoint gutter of the test case panel that the program registers: a click in it sets or clears the
 * breakpoint of the step in that row, and a run started with Debug stops there until Resume.
 */
public class BreakPointGutterTest
{
	private final List<String> finishedSteps = new ArrayList<String>();

	@BeforeClass
	public static void start() throws Exception
	{
		Assume.assumeFalse( "the start opens the main window", GraphicsEnvironment.isHeadless() );
		StartedProgram.start();
	}

	private static void click( JXTable table, int row )
	{
		Rectangle cell = table.getCellRect( row, 0, true );
		int x = cell.x + cell.width / 2;
		int y = cell.y + cell.height / 2;
		long now = System.currentTimeMillis();
		table.dispatchEvent( new MouseEvent( table, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				MouseEvent.BUTTON1 ) );
		table.dispatchEvent( new MouseEvent( table, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1 ) );
	}

	@Test
	public void clickingTheGutterSetsAndClearsABreakPointWhereTheDebugRunStops() throws Exception
	{
		final WsdlTestCasePro testCase = ( WsdlTestCasePro )new WsdlProjectPro().addNewTestSuite( "Suite" ).addNewTestCase(
				"Case" );
		testCase.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "First" );
		WsdlTestStep second = testCase.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Second" );
		testCase.addTestRunListener( new TestRunListenerAdapter()
		{
			@Override
			public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
			{
				finishedSteps.add( result.getTestStep().getName() );
			}
		} );
		Container panel = PanelBuilderRegistry.getPanelBuilder( testCase ).buildDesktopPanel( testCase ).getComponent();
		JXTable table = SwingComponents.findAll( panel, JXTable.class ).get( 0 );
		table.setSize( 300, 100 );
		table.doLayout();

		click( table, 1 );
		BreakPoint breakPoint = testCase.getBreakPoints().getBreakPoint( second.getId() );
		assertEquals( BreakPoint.State.ENABLED, breakPoint.getState() );
		JLabel gutter = ( JLabel )table.prepareRenderer( table.getCellRenderer( 1, 0 ), 1, 0 );
		assertEquals( breakPoint.getIconPath(), UISupport.getIconPath( ( javax.swing.ImageIcon )gutter.getIcon() ) );

		button( panel, "Debug" ).doClick();
		awaitSteps( 1 );
		Thread.sleep( 300 );
		assertEquals( "[First]", finishedSteps.toString() );
		button( panel, "Resume" ).doClick();
		awaitSteps( 2 );
		assertEquals( "[First, Second]", finishedSteps.toString() );

		// a second click clears it: the next run goes through
		click( table, 1 );
		assertEquals( BreakPoint.State.NONE, breakPoint.getState() );
		finishedSteps.clear();
		button( panel, "Debug" ).doClick();
		awaitSteps( 2 );
		assertEquals( "[First, Second]", finishedSteps.toString() );
	}

	private void awaitSteps( int count ) throws InterruptedException
	{
		long deadline = System.currentTimeMillis() + 5000;
		while( finishedSteps.size() < count && System.currentTimeMillis() < deadline )
			Thread.sleep( 20 );
	}

	private static AbstractButton button( Container container, String text )
	{
		for( AbstractButton button : SwingComponents.findAll( container, AbstractButton.class ) )
			if( text.equals( button.getText() ) )
				return button;
		throw new AssertionError( "no button " + text );
	}
}
