package com.welvitro.ready.history.view;

import com.google.inject.Inject;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shown in place of the history and compare views when the test run history is off or its store is of another
 * version.
 */
public class TestRunHistoryDisabledView extends JPanel
{
	@Inject
	public TestRunHistoryDisabledView()
	{
		super( new BorderLayout() );
		add( new JLabel( "The test run history is disabled", SwingConstants.CENTER ), BorderLayout.CENTER );
	}
}
