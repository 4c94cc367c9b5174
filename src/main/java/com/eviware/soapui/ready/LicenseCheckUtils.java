/*
 * Static checks that decide whether the current license covers a feature, plus a factory for the
 * placeholder editor view shown when it does not. userHasAccessToMockResponse combines the other
 * checks. A mock response owned by a test-step mock service is allowed under the license checked
 * by userHasAccessToSoapUING. Any mock response is allowed under the virtualization license, and
 * which module that license must cover depends on the active run mode.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestMockService;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.RunMode;
import com.welvitro.ready.license.protection.LicensedModule;

public class LicenseCheckUtils {

    /**
     * Asks the license service whether a valid license exists for the single module listed in the
     * array.
     */
    public static boolean userHasAccessToSoapUING() {
        return LicenseManagerServiceFactory.isValidLicensePresentForAtLeastOneModule(new LicensedModule[]{LicensedModule.SoapUIPro});
    }

    /**
     * In VIRT_SERVER run mode only the VirtServer module counts, and in every other run mode only
     * the ServiceV module counts. For example, running as VIRT_SERVER with only a ServiceV license
     * returns false.
     */
    public static boolean userHasAccessToServiceV() {
        if (RunMode.getActiveRunMode() == RunMode.VIRT_SERVER
                && LicenseManagerServiceFactory.isValidLicensePresentForAtLeastOneModule(new LicensedModule[]{LicensedModule.VirtServer})
                || RunMode.getActiveRunMode() != RunMode.VIRT_SERVER
                && LicenseManagerServiceFactory.isValidLicensePresentForAtLeastOneModule(new LicensedModule[]{LicensedModule.ServiceV})) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the response has a mock operation whose mock service is a
     * WsdlTestMockService. A null operation gives false, but the response itself must not be null.
     */
    public static boolean isMockTestStepResponse(WsdlMockResponse response) {
        if (response.getMockOperation() != null && response.getMockOperation()
                .getMockService() instanceof WsdlTestMockService) {
            return true;
        }
        return false;
    }

    /**
     * The cast requires editor to be an XmlEditor, and any other editor throws ClassCastException.
     */
    public static EditorView<?> createUnlicensedEditorView(String viewId, Editor editor) {
        return new UnlicensedEditorView(viewId, (XmlEditor) editor);
    }

    /**
     * Test-step responses pass with the test-tool license. Any response, whether a test step or
     * not, passes with the license checked by userHasAccessToServiceV.
     */
    public static boolean userHasAccessToMockResponse(WsdlMockResponse mockResponse) {
        if (isMockTestStepResponse(mockResponse) && userHasAccessToSoapUING()) {
            return true;
        }

        if (userHasAccessToServiceV()) {
            return true;
        }

        return false;
    }
}
