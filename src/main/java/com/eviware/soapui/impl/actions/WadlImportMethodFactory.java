/*
 * Supplies the WADL import option, labelled for REST, whose import action is a
 * NewWadlProjectAction.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.SoapUIAction;

public class WadlImportMethodFactory implements ImportMethodFactory {
    @Override
    public ImportMethod createNewImportMethod() {
        return new WadlImportMethod();
    }


    public static class WadlImportMethod implements ImportMethod {
        public final static String LABEL = "WADL definition (REST)";

        @Override
        public SoapUIAction<WorkspaceImpl> getImportAction() {
            // The raw cast lets a NewWadlProjectAction be returned as SoapUIAction<WorkspaceImpl>;
            // each call returns a new action instance.
            return ( SoapUIAction ) new NewWadlProjectAction();
        }

        @Override
        public String getLabel() {
            return LABEL;
        }
    }
}
