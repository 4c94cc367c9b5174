/*
 * Base for project actions that work on a composite project already linked to a VCS repository.
 * Subclasses supply perform, and both enablement and the target taken from the context provider go
 * through shouldBeEnabledFor, so a project that fails the check is never returned as the target.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.TargetProvider;
import com.welvitro.ready.ui.ContextModelItemProvider;

public abstract class AbstractVcsAction
        extends AbstractSoapUIAction<WsdlProjectPro>
        implements TargetProvider<WsdlProjectPro> {

    private ContextModelItemProvider<WsdlProjectPro> contextModelItemProvider =
            new ContextModelItemProvider<>(WsdlProjectPro.class);

    public AbstractVcsAction(String name, String description) {
        super(name, description);
    }

    @Override
    public boolean shouldBeEnabledFor(WsdlProjectPro selectedObject) {
        // Null is tested first so the later calls never run on a null project.
        if (selectedObject == null || !selectedObject.isComposite() || selectedObject.getVcsRepositoryInfo() == null) {
            return false;
        }

        return true;
    }

    @Override
    public WsdlProjectPro getTargetModelItem() {
        WsdlProjectPro project = contextModelItemProvider.getTargetModelItem();
        return shouldBeEnabledFor(project) ? project : null;
    }
}
