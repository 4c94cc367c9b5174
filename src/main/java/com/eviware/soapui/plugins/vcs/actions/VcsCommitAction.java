/*
 * Saves the selected project and then opens a dialog where local changes can be committed or
 * reverted. Saving happens between VcsLoadSaveSupport.startCommit and stopCommit, with the stop
 * call in finally so the marker is cleared even when saving fails. The dialog receives the shared
 * integration registry. A missing plugin shows only its message, while other integration errors
 * are logged and reported with a general message.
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
import com.eviware.soapui.plugins.vcs.dialogs.VcsChangesDialog;
import com.eviware.soapui.support.UISupport;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionConfiguration(targetType = WsdlProjectPro.class)
public class VcsCommitAction extends AbstractVcsAction {

    private static Logger logger = LoggerFactory.getLogger(VcsCommitAction.class);

    public VcsCommitAction() {
        super("Commit or Revert Changes", "Commit or revert changes");
    }

    @Override
    public void perform(WsdlProjectPro selectedObject, Object param) {
        try {
            Analytics.trackAction(ReadyApiActions.COMMIT_ACTION);
            // A save failure is handled inside saveProject and does not stop perform, so the
            // dialog still opens afterwards.
            saveProject(selectedObject);
            VcsChangesDialog vcsChangesDialog =
                    new VcsChangesDialog(selectedObject, SimpleVcsIntegrationRegistry.instance());
            UISupport.showDialog(vcsChangesDialog);
        } catch (VcsPluginNotFoundException e) {
            // A missing plugin is only shown to the user, not logged.
            UISupport.showErrorMessage(e.getMessage());
        } catch (VcsIntegrationException e) {
            logger.error("Failed to process local changes for commit/revert.", e);
            UISupport.showErrorMessage("Failed to read local changes. See logs for more details.");
        }
    }

    /**
     * Errors from saving are reported and logged here rather than rethrown.
     */
    private void saveProject(WsdlProjectPro selectedObject) {
        try {
            VcsLoadSaveSupport.startCommit();
            selectedObject.save();
        } catch (IOException ex) {
            UISupport.showErrorMessage("Failed to save project before commit");
            logger.error("Failed to save project before commit", ex);
        } finally {
            VcsLoadSaveSupport.stopCommit();
        }
    }
}
