/*
 * Toolbar action that opens the add-assertion panel for an assertion test step, passing the step
 * as both arguments of AddAssertionPanelExtended. Each run creates a new panel, keeps it in
 * assertionPanel and shows it later through invokeLater. release() releases the panel held at that
 * moment.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.panels.assertions.AddAssertionPanel;
import com.eviware.soapui.impl.wsdl.panels.assertions.AddAssertionPanelExtended;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Action for adding assertions to test requests
 * 
 */

public class AddAssertionEntryAction extends AbstractAction {
	private static final long serialVersionUID = -4390256117529231574L;
	AssertionTestStep step;
	private AddAssertionPanel assertionPanel;

	public AddAssertionEntryAction(AssertionTestStep assertionTestStep) {
		putValue(Action.SHORT_DESCRIPTION, "Adds an assertion to this TestStep");
		putValue(Action.NAME, "Add Assertion");
		putValue(Action.SMALL_ICON, UISupport.createImageIcon("/add.png"));
		step = assertionTestStep;
	}

	public void actionPerformed(ActionEvent arg0) {
		// Each click replaces the held panel, so release() reaches only the most recent one.
		assertionPanel = new AddAssertionPanelExtended(step, step);

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				assertionPanel.setVisible(true);

			}

		});
	}

	public void release() {
		// Does nothing if the action has never run.
		if (assertionPanel != null) {
			assertionPanel.release();
		}
	}
}
