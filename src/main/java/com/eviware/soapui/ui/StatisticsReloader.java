package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.testsuite.TestSuite;

import javax.swing.SwingUtilities;

/**
 * Reloads a view of a project's API statistics when the project's APIs or test suites change, until released.
 */
public class StatisticsReloader extends ProjectListenerAdapter {
    private final WsdlProject project;
    private final Reloadable reloadable;
    private volatile boolean released;

    public StatisticsReloader(WsdlProject project, Reloadable reloadable) {
        this.project = project;
        this.reloadable = reloadable;
        project.addProjectListener(this);
    }

    @Override
    public void interfaceAdded(Interface iface) {
        reloadLater();
    }

    @Override
    public void interfaceRemoved(Interface iface) {
        reloadLater();
    }

    @Override
    public void testSuiteAdded(TestSuite testSuite) {
        reloadLater();
    }

    @Override
    public void testSuiteRemoved(TestSuite testSuite) {
        reloadLater();
    }

    private void reloadLater() {
        if (SwingUtilities.isEventDispatchThread()) {
            reloadable.reload();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (!released) {
                        reloadable.reload();
                    }
                }
            });
        }
    }

    public void release() {
        released = true;
        project.removeProjectListener(this);
    }
}
