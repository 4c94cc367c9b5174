package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.actions.Labeled;

import java.awt.Component;

/**
 * One way of adding a service to a project, as offered by the add service dialog.
 */
public abstract class ServiceCreatorView implements Labeled
{
	/**
	 * Whether the view has what it needs to create the service.
	 */
	public boolean armed;

	public abstract Component getPanel();

	/**
	 * Creates the service; false when it could not be.
	 */
	public abstract boolean createService();
}
