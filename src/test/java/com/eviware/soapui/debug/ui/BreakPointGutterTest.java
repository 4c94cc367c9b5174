package com.eviware.soapui.debug.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;
import org.junit.Test;

import com.eviware.soapui.debug.BreakPoint;
import com.eviware.soapui.debug.DebugTestCaseRunner;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.eviware.soapui.model.testsuite.TestRunner.Status;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * The step list's breakpoint gutter: a click in it sets or clears the breakpoint of the step in that row.
 */
public class BreakPointGutterTest
{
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
	public void clickingTheGutterSetsAndClearsABreakPointWhereTheDebugRunnerStops() throws Exception
	{
		final WsdlTestCasePro testCase = ( WsdlTestCasePro )new WsdlProjectPro().addNewTestSuite( "Suite" ).addNewTestCase(
				"Case" );
		testCase.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "First" );
		WsdlTestStep second = testCase.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Second" );

		JXTable table = new JXTable( new AbstractTableModel()
		{
			public int getRowCount()
			{
				return testCase.getTestStepCount();
			}

			public int getColumnCount()
			{
				return 2;
			}

			public Object getValueAt( int row, int column )
			{
				return column == 0 ? null : testCase.getTestStepAt( row ).getName();
			}
		} );
		BreakPointIconRenderer renderer = new BreakPointIconRenderer( testCase );
		table.getColumnModel().getColumn( 0 ).setCellRenderer( renderer );
		table.addMouseListener( new BreakPointMouseAdapter( table, testCase ) );
		table.setSize( 300, 100 );
		table.doLayout();

		click( table, 1 );
		BreakPoint breakPoint = testCase.getBreakPoints().getBreakPoint( second.getId() );
		assertEquals( BreakPoint.State.ENABLED, breakPoint.getState() );
		JLabel gutter = ( JLabel )renderer.getTableCellRendererComponent( table, null, false, false, 1, 0 );
		assertEquals( breakPoint.getIconPath(), UISupport.getIconPath( ( javax.swing.ImageIcon )gutter.getIcon() ) );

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

		// a second click clears it: the next run goes through
		click( table, 1 );
		assertEquals( BreakPoint.State.NONE, breakPoint.getState() );
		runner = new DebugTestCaseRunner( testCase, new StringToObjectMap() );
		runner.start();
		assertEquals( Status.FINISHED, runner.waitUntilFinished() );
		assertEquals( 2, runner.getResultCount() );
	}
}
