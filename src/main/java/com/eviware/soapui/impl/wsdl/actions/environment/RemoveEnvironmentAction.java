/*
 * Swing action that deletes the environment currently selected in an environments panel from a
 * project, after the user confirms it in a dialog. The selected entry is a display label, so it is
 * passed through EnvironmentsPanel.removeEnvironmentSuffix before it is compared or removed. The
 * action refuses to delete while tests are running if the selected entry is the project's active
 * environment.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanel;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanelSelectionProvider;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.annotation.CheckForNull;
import javax.swing.AbstractAction;

public class RemoveEnvironmentAction extends AbstractAction
{

	@CheckForNull
	WsdlProjectPro project;
	EnvironmentsPanelSelectionProvider environmentSelectionProvider;
	private static final MessageSupport messages = MessageSupport.getMessages(RemoveEnvironmentAction.class);
	public RemoveEnvironmentAction(WsdlProjectPro project, EnvironmentsPanelSelectionProvider environmentSelectionProvider) {
	
		putValue( SMALL_ICON, UISupport.createImageIcon( "/delete.png" ) );
		putValue( SHORT_DESCRIPTION, messages.get("RemoveEnvironmentAction.Button.Delete.Hint") );
		this.project = project;
		this.environmentSelectionProvider = environmentSelectionProvider;
		// Starts disabled; enabling it is left to code outside this class.
		setEnabled(false);
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		// With no project, a click does nothing at all.
		if(project != null)
		{
			String activeEnvironment = environmentSelectionProvider.getSelectedEnvironment();
			// The check needs both conditions: a running test only blocks removal of the active
			// environment, so deleting any other environment still goes ahead during a run.
			if(SoapUI.getTestMonitor().hasRunningTests() && EnvironmentsPanel.removeEnvironmentSuffix(activeEnvironment).equals(project.getActiveEnvironment().getName()))
			{
				UISupport.showErrorMessage(String.format(messages.get("RemoveEnvironmentAction.ErrorMessage.CurrentlyInTest"), project.getName()));
				return;
			}
			if (UISupport.confirm(messages.get("RemoveEnvironmentAction.DialogWindow.Label"),
					messages.get("RemoveEnvironmentAction.DialogWindow.Title"))) 
			{
				// The suffix is stripped again here because the project looks environments up by
				// their plain name.
				project.removeEnvironmentByName(EnvironmentsPanel.removeEnvironmentSuffix(activeEnvironment));
			}
		}
	}

}
