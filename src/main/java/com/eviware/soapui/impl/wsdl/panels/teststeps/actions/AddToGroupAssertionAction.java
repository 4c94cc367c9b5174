/*
 * Opens the add-assertion panel for a specific assertion group, passing the group's AssertionEntry
 * as the panel's second argument. Each run builds a new panel, keeps it so release() can free it,
 * and shows it through invokeLater.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.panels.assertions.AddAssertionPanelExtended;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Action for adding assertions to an assertion group
 * 
 */

public class AddToGroupAssertionAction extends AbstractAction {
	private static final long serialVersionUID = -1214357212541203372L;
	private AssertionTestStep step;
	private AddAssertionPanelExtended assertionPanel;
	private AssertionEntry entry;

	public AddToGroupAssertionAction(AssertionTestStep assertionTestStep, AssertionEntry assertion) {
		putValue(Action.SHORT_DESCRIPTION, "Adds an assertion to this group");
		putValue(Action.NAME, "Add Assertion To Group");
		putValue(Action.SMALL_ICON, UISupport.createImageIcon("/add.png"));
		step = assertionTestStep;
		entry = assertion;
	}

	public void actionPerformed(ActionEvent arg0) {
		// Each run replaces the held panel, so release() reaches only the latest one.
		assertionPanel = new AddAssertionPanelExtended(step, entry);

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				assertionPanel.setVisible(true);

			}

		});
	}

	public void release() {
		// Skipped when the action has never run.
		if (assertionPanel != null) {
			assertionPanel.release();
		}
	}
}
