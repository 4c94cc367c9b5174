/*
 * Creates the debugger-enabled Groovy script panel for a step, passing on the license factory it
 * received at construction so that each panel can check the license before debugging.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

public class ProGroovyScriptStepPanelBuilder extends GroovyScriptStepPanelBuilder {
    private LicenseManagerServiceFactory licenseManagerFactory;

    public ProGroovyScriptStepPanelBuilder(LicenseManagerServiceFactory licenseManagerFactory) {
        super();
        this.licenseManagerFactory = licenseManagerFactory;
    }

    @Override
    public DesktopPanel buildDesktopPanel(WsdlGroovyScriptTestStep modelItem) {
        return new ProGroovyScriptStepDesktopPanel(modelItem, licenseManagerFactory);
    }

}
