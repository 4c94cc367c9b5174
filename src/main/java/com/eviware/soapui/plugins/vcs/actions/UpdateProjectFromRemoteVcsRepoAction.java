/*
 * Pulls remote repository changes into the project's folder and reloads the project from disk. The
 * VCS name in the project's repository info picks the integration, which updates the directory at
 * the project's path. The project is then reloaded between VcsLoadSaveSupport.startUpdateProject
 * and stopUpdateProject. Each kind of failure (missing plugin, VCS error, reload error) is logged
 * and shown to the user with its own message.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.vcs.SimpleVcsIntegrationRegistry;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsLoadSaveSupport;
import com.eviware.soapui.plugins.vcs.VcsPluginNotFoundException;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionConfiguration(targetType = WsdlProjectPro.class)
public class UpdateProjectFromRemoteVcsRepoAction extends AbstractVcsAction {

    private static Logger logger = LoggerFactory.getLogger(UpdateProjectFromRemoteVcsRepoAction.class);

    public UpdateProjectFromRemoteVcsRepoAction() {
        super("Update From Repo ", "Fetch changes from remote VCS repository");
    }

    @Override
    public void perform(WsdlProjectPro project, Object param) {
        try {
            Analytics.trackAction(ReadyApiActions.UPDATE_PROJECT);
            String vcsName = project.getVcsRepositoryInfo().getVcsName();
            SimpleVcsIntegrationRegistry.instance().getVcsIntegrationByName(vcsName)
                    .updateFromRemoteRepository(new File(project.getPath()), true);
            // The update marker is set only after the remote update has returned, just before the
            // reload, so the reload runs while it is on.
            VcsLoadSaveSupport.startUpdateProject();
            project.reload();
        } catch (VcsPluginNotFoundException e) {
            logger.error(e.getMessage(), e);
            UISupport.showErrorMessage(e.getMessage());
        } catch (VcsIntegrationException e) {
            logger.error("Failed to update project from remote repo.", e);
            UISupport.showErrorMessage("Failed to fetch changes from remote repo. See logs for more details.");
        } catch (SoapUIException e) {
            logger.error("Failed to reload project after updating it with remote repository changes.", e);
            UISupport.showErrorMessage("Failed to reload project after updating it with remote repository changes.");
        } finally {
            // In finally so the marker is cleared even when the reload throws.
            VcsLoadSaveSupport.stopUpdateProject();
        }
    }
}
