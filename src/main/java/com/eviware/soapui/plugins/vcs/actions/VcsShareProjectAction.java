/*
 * Attaches VCS repository details to a composite project and saves it. Unlike the other VCS
 * actions, it does not need existing repository info. It is enabled for any composite project as
 * long as the registry holds at least one integration, and the same check filters the target from
 * the context provider. The user is asked for repository details; on a null result nothing
 * changes, otherwise the details are set on the project and it is saved.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.vcs.SimpleVcsIntegrationRegistry;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsLoadSaveSupport;
import com.eviware.soapui.plugins.vcs.VcsRepositoryInfo;
import com.eviware.soapui.plugins.vcs.VcsUserInteractions;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.TargetProvider;
import com.welvitro.ready.ui.ContextModelItemProvider;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionConfiguration(targetType = WsdlProjectPro.class)
public class VcsShareProjectAction extends AbstractSoapUIAction<WsdlProjectPro>
        implements TargetProvider<WsdlProjectPro> {

    private static Logger logger = LoggerFactory.getLogger(VcsShareProjectAction.class);

    private final ContextModelItemProvider<WsdlProjectPro> contextModelItemProvider =
            new ContextModelItemProvider<>(WsdlProjectPro.class);

    public VcsShareProjectAction() {
        super("Save and Share Project", "Share this project using a Version Control System");
    }

    @Override
    public void perform(WsdlProjectPro selectedObject, Object param) {
        try {
            Analytics.trackAction(ReadyApiActions.SHARE_PROJECT);
            VcsRepositoryInfo vcsRepositoryInfo = VcsUserInteractions.getRepositoryInfoFromUser(selectedObject);
            if (vcsRepositoryInfo != null) {
                VcsLoadSaveSupport.startShareProject();
                // Set before saving, so the save runs with the repository info already attached to
                // the project.
                selectedObject.setVcsRepositoryInfo(vcsRepositoryInfo);
                saveProject(selectedObject);
            }
        } catch (VcsIntegrationException e) {
            logger.error("Failed to share project.", e);
            UISupport.showErrorMessage("Failed to share project. See logs for more details.");
        }
    }

    @Override
    public boolean shouldBeEnabledFor(WsdlProjectPro selectedObject) {
        // Null is checked first so isComposite is never called on null; the registry is queried on
        // every call, so enablement follows the integrations currently registered.
        if (selectedObject == null || !selectedObject.isComposite() || !hasVcsIntegrations()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when the registry lists at least one integration, whatever its name.
     */
    private boolean hasVcsIntegrations() {
        return !SimpleVcsIntegrationRegistry.instance().getAllVcsIntegrations().isEmpty();
    }

    @Override
    public WsdlProjectPro getTargetModelItem() {
        WsdlProjectPro project = contextModelItemProvider.getTargetModelItem();
        return shouldBeEnabledFor(project) ? project : null;
    }

    /**
     * Save errors are shown and logged but not rethrown, so perform ends normally after a failed
     * save.
     */
    private void saveProject(WsdlProjectPro selectedObject) {
        try {
            selectedObject.save();
        } catch (IOException ex) {
            UISupport.showErrorMessage("Failed to save project before commit");
            logger.error("Failed to save project before commit", ex);
        }
    }
}
