/*
 * Workspace action that opens the new-project dialog for the workspace it is run on.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.ui.project.NewProjectDialog;

@ActionConfiguration(targetType = Workspace.class)
public class NewProjectWizardAction extends AbstractSoapUIAction<WorkspaceImpl> {
    public static final String SOAPUI_ACTION_ID = "NewProjectWizardAction";

    private final static MessageSupport messages = MessageSupport.getMessages(NewProjectWizardAction.class);

    public NewProjectWizardAction() {
        super(messages.get("NewProjectWizardAction.Form.Title"), messages.get("NewProjectWizardAction.Form.Description"));
    }

    /**
     * The parameter is ignored; all input for the new project is gathered in the dialog.
     */
    public void perform(WorkspaceImpl target, Object param) {
        UISupport.showDialog(new NewProjectDialog(target));
    }
}
