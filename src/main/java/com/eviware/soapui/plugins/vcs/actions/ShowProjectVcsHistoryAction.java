/*
 * Opens a dialog listing a project's version history. The VCS name stored in the project's
 * repository info selects an integration from the registry. That integration supplies the history
 * list handed to the dialog. If the integration plugin is missing, the user sees an error message
 * and the failure is logged instead.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.SimpleVcsIntegrationRegistry;
import com.eviware.soapui.plugins.vcs.VcsPluginNotFoundException;
import com.eviware.soapui.plugins.vcs.dialogs.VcsHistoryDialog;
import com.eviware.soapui.support.UISupport;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowProjectVcsHistoryAction extends AbstractVcsAction {
    private static Logger logger = LoggerFactory.getLogger(ShowProjectVcsHistoryAction.class);

    public ShowProjectVcsHistoryAction() {
        super("Show history", "Shows the project history");
    }

    @Override
    public void perform(WsdlProjectPro project, Object param) {
        // Read before the try, so a project lacking repository info throws here uncaught; the base
        // class's checks keep such projects out of the target.
        String vcsName = project.getVcsRepositoryInfo().getVcsName();
        try {
            Analytics.trackAction(ReadyApiActions.SHOW_PROJECT_HISTORY);
            List projectHistory =
                    SimpleVcsIntegrationRegistry.instance().getVcsIntegrationByName(vcsName)
                            .getProjectHistory(project);
            VcsHistoryDialog vcsHistoryDialog = new VcsHistoryDialog(project, projectHistory);
            UISupport.showDialog(vcsHistoryDialog);
        } catch (VcsPluginNotFoundException e) {
            // The message names the project and appends the exception's own text, and the same
            // string goes to both the dialog and the log.
            String errorMsg = "Could not fetch history for project " + project.getName() + ". " + e.getMessage();
            UISupport.showErrorMessage(errorMsg);
            logger.error(errorMsg, e);
        }
    }
}
