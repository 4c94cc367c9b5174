/*
 * Workspace action that opens a dialog for importing a project from a version control repository.
 * It is enabled only while at least one VCS integration is registered. The constructor subscribes
 * to plugin load and unload events, and re-evaluates the enabled state when a VCS integration
 * plugin appears or disappears. shouldBeEnabledFor and updateEnabled both use hasVcsIntegrations,
 * which asks the shared registry. perform records an analytics event before showing the dialog,
 * and turns a VcsIntegrationException into an error message plus a log entry.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.Plugin;
import com.eviware.soapui.plugins.PluginListener;
import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.plugins.VcsIntegrationPlugin;
import com.eviware.soapui.plugins.vcs.SimpleVcsIntegrationRegistry;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.dialogs.ImportProjectFromVcsDialog;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionConfiguration(targetType = Workspace.class)
public class ImportProjectFromVcsAction extends AbstractSoapUIAction<WorkspaceImpl> {

    private static Logger logger = LoggerFactory.getLogger(ImportProjectFromVcsAction.class);
    public static final String SOAPUI_ACTION_ID = "ImportProjectFromVcsAction";
    private final PluginManager pluginManager = SoapUIProCore.getInstance().getPluginManager();


    public ImportProjectFromVcsAction() {
        super("Import Project From VCS", "Import Project From VCS");

        // Events for plugins that are not VcsIntegrationPlugin are ignored, so loading an
        // unrelated plugin leaves the enabled state as it was.
        pluginManager.addPluginListener(new PluginListener() {
            @Override
            public void pluginUnloaded(Plugin plugin) {

                if (plugin instanceof VcsIntegrationPlugin) {
                    updateEnabled();
                }
            }

            @Override
            public void pluginLoaded(Plugin plugin) {

                if (plugin instanceof VcsIntegrationPlugin) {
                    updateEnabled();
                }
            }
        });
    }

    @Override
    public void perform(WorkspaceImpl target, Object param) {

        try {
            // The event is recorded before the dialog is built and shown, so it is counted even
            // when opening the dialog fails with VcsIntegrationException.
            Analytics.trackAction(ReadyApiActions.IMPORT_PROJECT_FROM_REMOTE_REPO);
            UISupport.showDialog(new ImportProjectFromVcsDialog(target));
        } catch (VcsIntegrationException e) {

            // The user sees only a generic message; the exception and its cause go to the log on
            // the next line.
            UISupport.showErrorMessage("Failed to import project from remote repo. See logs for more details.");
            logger.error("Failed to import project from remote repo.", e);
        }
    }

    @Override
    public boolean shouldBeEnabledFor(WorkspaceImpl workspace) {

        return hasVcsIntegrations();
    }

    private void updateEnabled() {

        setEnabled(hasVcsIntegrations());
    }

    private boolean hasVcsIntegrations() {

        // The registry is queried on every call rather than cached, so the result always follows
        // its current contents.
        return !SimpleVcsIntegrationRegistry.instance().getAllVcsIntegrations().isEmpty();
    }
}
