package com.eviware.soapui.impl.wsdl.panels.testcase;

import static org.junit.Assert.assertEquals;

import java.awt.Container;

import javax.swing.AbstractButton;

import org.junit.Test;

import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.welvitro.ready.history.HistoryFixture;

/**
 * Run in the test case panel that the program registers runs the test case, and the run goes into its history.
 */
public class TestCasePanelRunTest
{
	@Test
	public void runRunsTheTestCaseIntoItsHistory() throws Exception
	{
		StartedProgram.start();
		HistoryFixture history = new HistoryFixture();
		Container panel = PanelBuilderRegistry.getPanelBuilder( history.testCase ).buildDesktopPanel( history.testCase )
				.getComponent();
		for( AbstractButton button : SwingComponents.findAll( panel, AbstractButton.class ) )
			if( "Run".equals( button.getText() ) )
				button.doClick();

		// the run in the history, with its two steps, once it is over
		LatestRunsProvider runs = history.get( LatestRunsProvider.class );
		int steps = 0;
		for( long deadline = System.currentTimeMillis() + 5000; steps < 2 && System.currentTimeMillis() < deadline; )
		{
			Thread.sleep( 50 );
			TestCaseRun run = runs.getLatestRun( history.testCase );
			steps = run == null ? 0 : run.getTestStepRuns().size();
		}
		assertEquals( 2, steps );
	}
}
