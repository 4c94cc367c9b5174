/*
 * Shows a dialog that holds a ProjectSettingsPanel for the given project. The panel writes its
 * edits to the project directly, so OK only closes the dialog and releases the panel's script
 * editors.
 */
package com.eviware.soapui.ready.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.awt.Component;

@ActionConfiguration( targetType = WsdlProjectPro.class )
public class ProjectSettingsAction extends AbstractSoapUIAction<WsdlProjectPro>
{
	public ProjectSettingsAction()
	{
		super( "Project Settings", "Project settings and scripts" );
	}

	@Override
	public void perform(final WsdlProjectPro project, Object param)
	{
		UISupport.showDialog( new SimpleDialog ( getName(), getDescription(), null )
		{
			private ProjectSettingsPanel settingsPanel;

			@Override
			protected Component buildContent()
			{
				this.settingsPanel = new ProjectSettingsPanel(project);
				return settingsPanel;
			}

			// settingsPanel is assigned in buildContent, so this relies on the content having been
			// built. The dialog is disposed before the editors are released.
			@Override
			protected boolean handleOk()
			{
				dispose();
				settingsPanel.release();
				return false;
			}
		});
	}
}
