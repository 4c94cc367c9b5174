/*
 * Runs the definition refactor for a WSDL interface. It refuses while depending tests are running,
 * opens the refactoring wizard when the license check passes, and otherwise shows a notice and
 * falls back to the inherited update.
 */
package com.eviware.soapui.impl.wsdl.refactoring.actions;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.actions.iface.RemoveInterfaceAction;
import com.eviware.soapui.impl.wsdl.actions.iface.UpdateInterfaceAction;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

@ActionConfiguration(targetType = WsdlInterface.class)
public class ProUpdateInterfaceAction extends UpdateInterfaceAction {
    public static final String SOAPUI_ACTION_ID = "RefactorInterfaceAction";

    public ProUpdateInterfaceAction() {
        super("Refactor Definition", "Reloads the definition for this interface and its operations and refactors messages");
    }

    @Override
    public void perform(WsdlInterface wi, Object o) {
        // This check runs before the license check, so running depending tests block both the
        // wizard and the fallback path.
        if(RemoveInterfaceAction.hasRunningDependingTests(wi)){
            UISupport.showErrorMessage("Cannot update Interface due to running depending tests");
            return;
        }

        if(LicenseManagerServiceFactory.isValidSoapUIProLicensePresent()) {
            // The project state is prepared for saving before the wizard opens and starts changing
            // the interface.
            wi.beforeSave();
            UpdateInterfaceWizard wizard = new UpdateInterfaceWizard(wi);
            wizard.showDialog();
        }
        else {
            UISupport.showInfoMessage("WSDL Refactoring not available in Courtesy Mode, falling back to SoapUI behavior!");
            // In the fallback, the inherited action does a plain definition update with no schema
            // or XPath refactoring.
            super.perform(wi, o);
        }
    }
}
