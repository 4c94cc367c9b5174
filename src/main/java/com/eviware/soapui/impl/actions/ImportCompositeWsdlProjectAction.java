/*
 * Workspace action that imports a composite project stored as a folder. After a license check it
 * takes the folder from the parameter or from a directory chooser. It then hands the folder to
 * ProImportWsdlProjectAction, which imports the project and shows the result.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.x.impl.swing.SwingFileDialogs;

import java.io.File;

@ActionConfiguration(targetType = Workspace.class)
public class ImportCompositeWsdlProjectAction extends AbstractSoapUIAction<Workspace> {
	public static final String IMPORT_COMPOSITE_PROJECT_ACTION_ID = "ImportCompositeWsdlProjectAction";
	protected static final MessageSupport messages = MessageSupport.getMessages(ImportCompositeWsdlProjectAction.class);

	public ImportCompositeWsdlProjectAction() {
		super(messages.get("ImportCompositeWsdlProjectAction.title"), messages.get("ImportCompositeWsdlProjectAction.description"));
	}

	@Override
	public String getId()
	{
		return IMPORT_COMPOSITE_PROJECT_ACTION_ID;
	}

	@Override
	public void perform(Workspace workspace, Object param) {
		// Without access the action stops after an info message, before any dialog opens.
		if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
			UISupport.showInfoMessage(messages.get("ImportCompositeWsdlProjectAction.dialog.error.license"));
			return;
		}
		File importFolder;
		if (param == null) {

			File currentDirectory = SwingFileDialogs.getDefaultDirectory();
			if (currentDirectory == null) {
				// Falls back to the folder that contains the workspace file.
				currentDirectory = new File(workspace.getPath()).getParentFile();
			}

			importFolder = UISupport.getFileDialogs().openDirectory(this,
					messages.get("ImportCompositeWsdlProjectAction.prompt.title"),
					currentDirectory);
		} else {
			// A non-null parameter is read as a path through its string form.
			importFolder = new File(param.toString());
		}

		// A cancelled chooser yields null, which ends the action without a message.
		if (importFolder == null) {
			return;
		}

        new ProImportWsdlProjectAction().perform(workspace, importFolder);
	}
}
