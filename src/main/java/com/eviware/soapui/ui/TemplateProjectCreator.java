/*
 * Runs the data-driven test project and REST discovery project creation actions against the
 * current workspace. Each action is queued on the Swing event dispatch thread through invokeLater,
 * so callers on any thread can start it.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.actions.project.CreateDataDrivenTestProjectAction;
import com.eviware.soapui.impl.wsdl.actions.project.CreateRestDiscoveryProjectAction;

import javax.swing.SwingUtilities;

public class TemplateProjectCreator {

    public void createDataDrivenTestProject() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The workspace is cast to WorkspaceImpl, so a workspace of any other type fails
                // here with a ClassCastException.
                new CreateDataDrivenTestProjectAction().perform((WorkspaceImpl) SoapUI.getWorkspace(), null);
            }
        });
    }

    public void createRestDiscoveryProject() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new CreateRestDiscoveryProjectAction().perform((WorkspaceImpl) SoapUI.getWorkspace(), null);
            }
        });
    }

}
