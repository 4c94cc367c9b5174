/*
 * Base for importing a bundled sample project by file name from a tutorials directory found
 * relative to the Ready API home directory. importSampleProject checks the name against a pattern
 * and checks that the file exists. It then schedules the actual import on the Swing event thread
 * and returns true as soon as the import is scheduled, not when it finishes. False means the name
 * was rejected or the file is missing. Errors during the import are logged and shown in a dialog
 * instead of being returned.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ReadyApiPaths;

import java.io.File;
import java.nio.file.Path;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

public abstract class AbstractSampleProjectImporter {
    private static final Path sampleProjectsDir;

    static {
        // Computed once, when the class loads.
        sampleProjectsDir = ReadyApiPaths.relativeToReadyApiHomeDir("../tutorials");
    }

    protected boolean importSampleProject(final String projectName) {
        if (nameContainsUnsafeCharacters(projectName)) {
            SoapUI.log("Sample project \"" + projectName + "\" contains unsafe characters");
            return false;
        }
        final File sampleFile = sampleProjectsDir.resolve(projectName).toFile();
        if (!sampleFile.exists()) {
            // String.format turns %n into the platform line separator while the later \n stays as
            // written; the name has already passed the pattern, so it cannot add % specifiers.
            String message = String.format("Could not find the \""
                    + projectName
                    + "\" sample project.%n"
                    + "Please make sure the sample projects are installed and that you have the latest version.\n"
                    + "Search path: " + sampleFile.getAbsolutePath());
            // The error dialog is queued on the event thread, so false is returned without waiting
            // for it to be shown or closed.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    UISupport.showErrorMessage(message);
                }
            });
            return false;
        }
        final Workspace workspace = SoapUI.getWorkspace();
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    WsdlProject project = (WsdlProject) workspace.importProject(sampleFile.getAbsolutePath());
                    // A null result from importProject ends the task quietly, with no message to
                    // the user.
                    if (project == null) {
                        return;
                    }
                    project.clearPath();
                    workspace.save(true);
                    UISupport.showDesktopPanel(project);
                    UISupport.showInfoMessage("The sample project \"" + projectName + "\" has been imported successfully!",
                            "Sample project imported");
                } catch (Exception e) {
                    SoapUI.logError(e);
                    UISupport.showErrorMessage("Unexpected error while importing " + projectName);
                }
            }
        });
        // True only means the import was queued on the event thread.
        return true;
    }

    protected boolean nameContainsUnsafeCharacters(String projectName) {
        // Accepts one or more letters, digits, '-' or '/', then any single character, then xml:
        // REST-Project.xml passes, while my_project.xml fails on the underscore.
        return !Pattern.matches("[a-zA-Z0-9-/]+.xml", projectName);
    }
}
