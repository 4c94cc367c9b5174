/*
 * Copies settings from another installation's root folder into this installation: the preferences
 * file, and the ext, scripts, actions and listeners folders under its bin folder. A dialog built
 * from the Form annotations picks the folder and which parts to import, and it is shown again
 * until an existing folder is given or the user cancels. Each folder copy goes through copyFiles,
 * and when that reports any files, the libraries or extensions are reloaded. importOnStartup
 * presets the folder and checkboxes on the same dialog and then runs the normal flow.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.welvitro.ready.core.ReadyApiPaths;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.commons.io.FileUtils;

public class ImportProSettingsAction extends AbstractAction {
    /**
     * Built on first use and then reused, so values entered in one run are kept for the next.
     */
    private XFormDialog dialog;

    public ImportProSettingsAction() {
        super("Import Preferences");
        putValue(Action.SHORT_DESCRIPTION, "Imports SoapUI Settings from another settings-file");
    }

    public void importOnStartup(String settingsPath) {
        if (dialog == null) {
            dialog = ADialogBuilder.buildDialog(Form.class);
            // Libraries and scripts are preselected only when the dialog is first created here; a
            // dialog built by an earlier call keeps its current choices.
            dialog.setBooleanValue(Form.IMPORT_LIBS, true);
            dialog.setBooleanValue(Form.IMPORT_SCRIPTS, true);
        }

        dialog.setValue(Form.FOLDER, settingsPath);

        // A null event is fine because actionPerformed never reads it.
        actionPerformed(null);
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        try {
            if (dialog == null) {
                dialog = ADialogBuilder.buildDialog(Form.class);
            }

            // show returning false on cancel ends the loop; a valid run always leaves through the
            // break at the end, so at most one import happens per call.
            while (dialog.show()) {
                String folder = dialog.getValue(Form.FOLDER);
                // An empty path or a folder that does not exist shows the dialog again with the
                // same values.
                if (StringUtils.isNullOrEmpty(folder) || !new File(folder).exists()) {
                    UISupport.showErrorMessage("Specify existing folder to import settings from");
                    continue;
                }

                Path soapUIRootDirPath = new File(folder).toPath();

                if (dialog.getBooleanValue(Form.IMPORT_PREFERENCES)) {
                    try {
                        SoapUI.importPreferences(new File(folder + File.separatorChar + "bin" + File.separatorChar
                                + "soapui-settings.xml"));
                    } catch (Exception e) {
                        SoapUI.logError(e);
                    }
                }

                boolean overwrite = dialog.getBooleanValue(Form.OVERWRITE);

                String soapUIHomeDirAbsolutePath = ReadyApiPaths.absolutePath(ReadyApiPaths.readyApiHomeDir());
                if (dialog.getBooleanValue(Form.IMPORT_LIBS)) {
                    int result = copyFiles(Paths.get(ReadyApiPaths.absolutePath(soapUIRootDirPath), "bin", "ext"),
                            Paths.get(soapUIHomeDirAbsolutePath, "ext"), overwrite);
                    // The reload runs when copyFiles counted any file, even if every file was
                    // skipped as already present.
                    if (result > 0) {
                        SoapUIProCore proCore = SoapUIProCore.getInstance();
                        proCore.reloadExternalLibraries();
                    }
                }

                if (dialog.getBooleanValue(Form.IMPORT_SCRIPTS)) {
                    copyFiles(Paths.get(ReadyApiPaths.absolutePath(soapUIRootDirPath), "bin", "scripts"),
                            Paths.get(soapUIHomeDirAbsolutePath, "scripts"), overwrite);
                }

                if (dialog.getBooleanValue(Form.IMPORT_EXTENSIONS)) {
                    int actions = copyFiles(Paths.get(ReadyApiPaths.absolutePath(soapUIRootDirPath), "bin", "actions"),
                            Paths.get(soapUIHomeDirAbsolutePath, "actions"), overwrite);
                    // Actions and listeners are counted together, so files in either folder
                    // trigger one class-loader sync and one extension reload.
                    actions += copyFiles(Paths.get(ReadyApiPaths.absolutePath(soapUIRootDirPath), "bin", "listeners"),
                            Paths.get(soapUIHomeDirAbsolutePath, "listeners"), overwrite);

                    if (actions > 0) {
                        // The Groovy class loader is synced with the copied files before the
                        // extensions are reloaded.
                        SoapUIProCore.getSoapUIGroovyClassLoader().syncExternalClasses(true);
                        SoapUIProCore proCore = (SoapUIProCore) SoapUI.getSoapUICore();
                        proCore.reloadExtensions();
                    }
                }

                break;
            }
        } catch (Exception ex) {
            UISupport.showErrorMessage(ex);
        }
    }

    /**
     * Returns how many source entries were handled, whether copied or skipped, and 0 when the
     * source cannot be listed or the target folder cannot be created.
     */
    private int copyFiles(Path sourceFolderPath, Path targetFolderPath, boolean overwriteExisting) {
        int result = 0;
        File sourceFolder = sourceFolderPath.toFile();
        File[] sourceFiles = sourceFolder.listFiles();
        // listFiles gives null when the source is missing or is not a directory, so nothing is
        // copied.
        if (sourceFiles == null) {
            return result;
        }
        File targetFolder = targetFolderPath.toFile();
        if (!targetFolder.exists()) {
            boolean created = targetFolder.mkdirs();
            if (!created) {
                return result;
            }
        }

        for (File sourceImportFile : sourceFiles) {
            try {
                SoapUI.log.info("Importing [" + sourceImportFile.getName() + "]");
                File targetImportFile = new File(targetFolder, sourceImportFile.getName());
                // For example, with three source files, two already present and overwriting off,
                // one is copied, two are skipped, and the method returns 3.
                if (overwriteExisting || !targetImportFile.exists()) {
                    FileUtils.copyFile(sourceImportFile, targetImportFile);
                    int fileSize = (int) targetImportFile.length();
                    SoapUI.log.info("Copied " + fileSize + " bytes");
                } else {
                    SoapUI.log.info("Skipped existing");
                }

                // Counted after both the copy branch and the skip branch; a file whose copy throws
                // is logged and not counted.
                result++;
            } catch (Exception e) {
                SoapUI.logError(e);
            }
        }

        return result;
    }

    /**
     * The constant values are the keys passed to the dialog's getters and setters, and the
     * annotations tell ADialogBuilder which kind of field to show for each.
     */
    @AForm(name = "Import Settings", description = "Imports global configurations from an existing SoapUI Pro installation", helpUrl = "/readyapi/preferences/intro/import", icon = "/applications-system.png")
    private interface Form {
        @AField(name = "Folder", description = "The root folder of an existing SoapUI Pro installation", type = AField.AFieldType.FOLDER)
        public final static String FOLDER = "Folder";

        @AField(name = "Import Preferences", description = "Import global configuration options", type = AField.AFieldType.BOOLEAN)
        public final static String IMPORT_PREFERENCES = "Import Preferences";

        @AField(name = "Import Libraries", description = "Imports external libraries in the bin/ext folder", type = AField.AFieldType.BOOLEAN)
        public final static String IMPORT_LIBS = "Import Libraries";

        @AField(name = "Import Scripts", description = "Import global script library", type = AField.AFieldType.BOOLEAN)
        public final static String IMPORT_SCRIPTS = "Import Scripts";

        @AField(name = "Import Extensions", description = "Import global extensions (actions/listeners)", type = AField.AFieldType.BOOLEAN)
        public final static String IMPORT_EXTENSIONS = "Import Extensions";

        @AField(name = "Overwrite", description = "Overwrite existing files when importing", type = AField.AFieldType.BOOLEAN)
        public final static String OVERWRITE = "Overwrite";
    }
}
