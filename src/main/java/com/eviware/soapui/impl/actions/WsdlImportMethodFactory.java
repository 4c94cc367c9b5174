package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.SoapUIAction;

public class WsdlImportMethodFactory implements ImportMethodFactory {
    @Override
    public ImportMethod createNewImportMethod() {
        return new WsdlImportMethod();
    }


    public static class WsdlImportMethod implements ImportMethod {
        public final static String LABEL = "WSDL definition (SOAP)";

        @Override
        public SoapUIAction<WorkspaceImpl> getImportAction() {
            return new NewWsdlProjectAction();
        }

        @Override
        public String getLabel() {
            return LABEL;
        }
    }
}
