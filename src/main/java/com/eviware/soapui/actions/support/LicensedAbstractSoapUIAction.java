/*
 * Base for actions that are allowed when any one of several modules is licensed. Guice injects the
 * license manager factory and the trial action into fields, so neither is set until injection has
 * run. isLicenseValid checks the modules in order and stops at the first one with a valid license.
 * The trial parameters wrap every module, so a trial covers all of them.
 */
package com.eviware.soapui.actions.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.license.BasicModuleLicenseInfo;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.StartTrialAction;
import com.welvitro.ready.license.protection.LicensedModule;

import java.util.ArrayList;
import java.util.List;

public abstract class LicensedAbstractSoapUIAction<T extends ModelItem> extends AbstractSoapUIAction<T> {


    @Inject
    private LicenseManagerServiceFactory licenseManagerServiceFactory;

    @Inject
    StartTrialAction startTrialAction;

    /**
     * Filled from the constructor's varargs. With no modules, isLicenseValid returns false and the
     * trial parameter list is empty.
     */
    private final LicensedModule[] modules;

    public LicensedAbstractSoapUIAction(String name, String description, LicensedModule... modules) {
        super(name, description);

        this.modules = modules;
    }

    public boolean isLicenseDependent() {
        return true;
    }

    @Override
    public boolean isLicenseValid() {
        for (LicensedModule module : modules) {
            // For example, with modules A and B where only B is licensed, A is checked and fails,
            // then B returns true.
            if (licenseManagerServiceFactory.getLicenseManagerServiceForModule(module).isLicenseValid()) {
                return true;
            }
        }
        return false;
    }

    public AbstractSoapUIAction getStartTrialAction() {
        return (AbstractSoapUIAction) startTrialAction;
    }

    public Object getStartTrialActionParameters() {
        // One BasicModuleLicenseInfo is built per module, in the order the modules were given.
        List<BasicModuleLicenseInfo> list = new ArrayList<BasicModuleLicenseInfo>();
        for (LicensedModule module : modules) {
            list.add(new BasicModuleLicenseInfo(module));
        }
        return new StartTrialAction.Parameters(list);
    }
}
