package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.EventHandlersPanel;

import java.awt.Component;

/**
 * Opens the event handlers of the open project in a dialog.
 */
public class EventsAction extends OpenProjectDependentModalDialogToolbarAction {
	public EventsAction() {
		super("Events", "Configure the event handlers of the project");
	}

	@Override
	protected Component buildComponent(WsdlProjectPro project) {
		return new EventHandlersPanel(project);
	}
}
