package com.welvitro.ready.history.view;

import javax.swing.JPanel;

/**
 * The panel of the compare view where the user picks a test run of the history; a selection there is posted as a
 * {@code TestRunSelectionMessage} naming this panel. What the panel shows comes with the history views.
 */
public class SelectableTestRunPanel extends JPanel
{
}
