/*
 * Builds the environments editor for the project that owns the target. When the target has no
 * owning project, it asks the user to choose one.
 */
package com.eviware.soapui.ready.actions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.analytics.ReadyApiTrackedAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ready.dialogs.ProjectSelector;
import com.welvitro.ready.ui.actions.toolbar.AbstractModalDialogToolbarAction;

import java.awt.Component;

@ReadyApiTrackedAction( ReadyApiActions.ENVIRONMENTS_ACTION )
public class EnvironmentsAction extends AbstractModalDialogToolbarAction<ModelItem>
{
	public EnvironmentsAction()
	{
		super( "Environments", "Environments editor", ModelItem.class );
	}

	protected Component buildComponent(ModelItem target)
	{
		WsdlProjectPro project = ( WsdlProjectPro )ModelSupport.getModelItemProject( target );

		EnvironmentsPanel ep;
		if( project != null )
		{
			ep = new EnvironmentsPanel( project );
		} else
		{
			// With no owning project, the target is cast to Workspace, so only a workspace target
			// may reach this branch.
			final ProjectSelector selector = new ProjectSelector( ( Workspace )target, "Select project to show environments for" );
			selector.selectProject();

			if( selector.projectWasSelected() )
			{
				ep = new EnvironmentsPanel( selector.getSelectedProject() );
			} else
			{
				// If the user cancels the selection, the method returns null instead of a panel.
				ep = null;
			}
		}

		return ep;
	}
}
