/*
 * Modal branching dialog that also keeps the workspace it was created for and returns it through
 * getWorkspace.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.model.workspace.Workspace;

import javax.annotation.Nullable;

public class NewProjectWizardDialog extends BranchingDialog
{
	private final Workspace workspace;

	/**
	 * The link and link URL may be null; both are passed to the superclass unchanged.
	 */
	public NewProjectWizardDialog( Workspace workspace, String headerTitle, String description,
			@Nullable String link, @Nullable String linkUrl )
	{
		super( headerTitle, description, link, linkUrl );

		this.workspace = workspace;
		setModal( true );
	}

	public Workspace getWorkspace()
	{
		return workspace;
	}
}
