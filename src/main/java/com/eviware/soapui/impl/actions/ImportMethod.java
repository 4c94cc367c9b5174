/*
 * Labelled import option that supplies the workspace action doing the import.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.SoapUIAction;

public interface ImportMethod extends Labeled {
    SoapUIAction<WorkspaceImpl> getImportAction();
}
