/*
 * Limits modal-dialog toolbar actions to open projects: an action is enabled, and gets a target,
 * only when a project exists, is open, and the active module is not the starter page.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.google.inject.Inject;
import com.welvitro.ready.core.module.ReadyApiDisplayDispatcher;

/**
 * Abstract class for toolbar actions that depend on an open project to be displayed
 */
public abstract class OpenProjectDependentModalDialogToolbarAction extends AbstractModalDialogToolbarAction<WsdlProjectPro> {

	private static final String STARTER_PAGE_MODULE_ID = "StarterPageModule";

	public OpenProjectDependentModalDialogToolbarAction(String label, String description) {
		super(label, description, WsdlProjectPro.class);
	}

	private ReadyApiDisplayDispatcher displayDispatcher;

	@Inject
	public void setDisplayDispatcher(ReadyApiDisplayDispatcher displayDispatcher) {
		this.displayDispatcher = displayDispatcher;
	}

	@Override
	public boolean shouldBeEnabledFor(WsdlProjectPro modelItem) {
		// This relies on the display dispatcher having been injected before the call, since its
		// active module is read once the project checks pass.
		if (modelItem == null || !modelItem.isOpen() || displayDispatcher.getActiveModule().getId().equals(STARTER_PAGE_MODULE_ID)) {
			return false;
		}
		return true;
	}

	@Override
	public WsdlProjectPro getTargetModelItem() {
		WsdlProjectPro modelItem = super.getTargetModelItem();
		// Filters the inherited target through the same checks, so a closed project or the starter
		// page yields null instead of the project.
		return shouldBeEnabledFor(modelItem) ? modelItem : null;
	}
}
