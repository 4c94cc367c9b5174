package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.WorkspaceImpl;

import java.awt.Component;
import java.util.Arrays;

/**
 * The new project dialog's body: an empty project, a project for a REST URI, or one found by discovery.
 */
public class NewProjectView extends CreatorChoicePanel<ProjectCreatorView>
{
	public NewProjectView( WorkspaceImpl workspace, Runnable onClose )
	{
		super( Arrays.<ProjectCreatorView>asList( new EmptyProjectCreatorView( workspace ),
				new RestUriProjectCreatorView( workspace ), new DiscoveryProjectCreatorView( workspace ) ), onClose );
	}

	@Override
	protected Component panelOf( ProjectCreatorView creator )
	{
		return creator.getPanel();
	}

	@Override
	protected boolean isArmed( ProjectCreatorView creator )
	{
		return creator.armed;
	}

	@Override
	protected void chosen( ProjectCreatorView creator )
	{
		creator.loadState();
	}

	@Override
	protected boolean create( ProjectCreatorView creator )
	{
		creator.storeState();
		return creator.createProject();
	}
}
