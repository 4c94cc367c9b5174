/*
 * Shows a dialog of changes in the remote repository for the selected project. Two VCS exception
 * types are caught here. A missing plugin shows its own message to the user. Any other integration
 * failure shows a general message, with the detail kept in the log.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsPluginNotFoundException;
import com.eviware.soapui.plugins.vcs.dialogs.RemoteChangesDialog;
import com.eviware.soapui.support.UISupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowRemoteChangesAction extends AbstractVcsAction {

    private static Logger logger = LoggerFactory.getLogger(UpdateProjectFromRemoteVcsRepoAction.class);

    public ShowRemoteChangesAction() {
        super("Show Remote Changes", "Show changes from remote VCS repository");
    }

    @Override
    public void perform(WsdlProjectPro project, Object param) {
        try {
            Analytics.trackAction(ReadyApiActions.SHOW_REMOTE_CHANGES);
            UISupport.showDialog(new RemoteChangesDialog(project));
        } catch (VcsPluginNotFoundException e) {
            logger.error(e.getMessage(), e);
            UISupport.showErrorMessage(e.getMessage());
        } catch (VcsIntegrationException e) {
            UISupport.showErrorMessage("Failed to fetch changes from remote repo. See logs for more details.");
            logger.error("Failed to update project from remote repo.", e);
        }
    }
}
