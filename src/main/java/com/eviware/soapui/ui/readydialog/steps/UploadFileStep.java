/*
 * Imports a WSDL or WADL definition, typed as a location or picked with the Browse button, into a
 * new project when the wizard leaves this step. actionAfterStep takes the workspace from the
 * enclosing wizard dialog, then importDefinition picks the import path by the ending of the
 * location. The outcome is recorded in definitionType, interfaces or restService for later steps
 * to read through the getters. Both import paths create a fresh project in the workspace first and
 * remove it again when the import fails. The Next button is enabled from typing in the field and
 * from a file chosen with Browse.
 */
package com.eviware.soapui.ui.readydialog.steps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.WsdlInterfaceFactory;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.support.CancelException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.NewProjectWizardDialog;
import com.eviware.soapui.ui.readydialog.SimpleDialogStep;
import com.eviware.soapui.ui.readydialog.components.ReadyApiButton;
import com.eviware.soapui.ui.readydialog.support.DialogSupport;
import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class UploadFileStep extends SimpleDialogStep {

    /**
     * Kind of definition that was imported; importDefinition sets it only after its import path
     * has returned without an exception.
     */
    public enum Definition {
        WSDL, WADL
    };

    private final static MessageSupport messages = MessageSupport.getMessages(UploadFileStep.class);

    /**
     * Used both as the file-ending test in importDefinition and as the key for the project
     * factory; the WADL import also creates its project through this key.
     */
    private static final String wsdlType = "wsdl";
    /**
     * Compared against the lowercased text, so a location ending in .WADL matches as well.
     */
    private static final String wadlType = "wadl";

    private JTextField urlField;
    /**
     * Not set in the constructor; actionAfterStep fills it before any import runs, so the import
     * methods rely on that call order.
     */
    private WorkspaceImpl workspace;

    /**
     * Filled by the WSDL path through importWsdl and stays null until a WSDL import succeeds.
     */
    private WsdlInterface[] interfaces;
    /**
     * Filled by the WADL path, and set back to null when the WADL import fails.
     */
    private RestService restService;
    private Definition definitionType;
    /**
     * Stored as typed, without trimming, and before the format check, so it holds the location
     * even when the format is rejected.
     */
    private String definitionUrl;

    public UploadFileStep() {
        // Three columns: the field column grows to take the width and is followed by two fixed
        // columns 10 pixels apart; the label wraps onto its own row above the field and the
        // button.
        setLayout(new MigLayout("", "0[grow,fill]10[]10[]0", ""));
        JLabel label = DialogSupport.createDescriptionLabel(messages.get("UploadFileStep.Description"));
        ReadyApiButton button = new ReadyApiButton("Browse...");

        urlField = new JTextField("");
        urlField.setColumns(60);
        button.setBackground(ReadyApiStyles.Colors.DISABLED_BUTTON);
        button.setForeground(ReadyApiStyles.Colors.GREEN);

        // Runs for each typed key and enables Next only while the field holds text.
        urlField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                if (StringUtils.isNullOrEmpty(urlField.getText())) {
                    getParentDialog().setNextButtonEnabled(false);
                } else {
                    getParentDialog().setNextButtonEnabled(true);
                }
            }
        });

        add(label, "wrap, push");
        add(urlField, "");
        button.setAction(new SelectFileAction());
        add(button, "wrap");

        revalidate();
    }

    public JPanel getPanel() {
        return this;
    }

    @Override
    public boolean isProceed() {
        // Lets the wizard move on as soon as the field has any text; the format is checked only
        // later, in importDefinition.
        return !StringUtils.isNullOrEmpty(urlField.getText());
    }

    /**
     * Returns true only when the whole import finished; any exception from the workspace lookup or
     * the import gives false, and any error dialog has already been shown inside the import
     * methods.
     */
    @Override
    public boolean actionAfterStep() {
        try {
            // The dialog of this step sits inside a NewProjectWizardDialog, which supplies the
            // workspace that the import methods add projects to and remove them from.
            workspace = (WorkspaceImpl) (((NewProjectWizardDialog) getParentDialog().getParentDialog()).getWorkspace());
            importDefinition();
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    private void importDefinition() throws Exception {
        String url = urlField.getText();
        if (StringUtils.isNullOrEmpty(url)) {
            // The message is shown before throwing because actionAfterStep only turns the
            // exception into false and shows nothing itself.
            UISupport.showErrorMessage("Definition URL must be specified");
            throw new Exception("Definition URL must be specified");
        }

        definitionUrl = url;

        if (url.toLowerCase().endsWith(wsdlType)) {
            importWsdlDefinition();
            definitionType = Definition.WSDL;
        } else if (url.toLowerCase().endsWith(wadlType)) {
            if (!importWadlDefinition()) {
                throw new Exception("Failed to import WADL definition");
            }
            definitionType = Definition.WADL;
        } else {
            UISupport.showErrorMessage("Unsupported format");
            throw new Exception("Unsupported format");
        }

    }

    /**
     * Creates an empty project, turns an existing local path into a file URL, and imports the WSDL
     * interfaces into the project. On failure the project is removed and the cause is rethrown
     * wrapped in a plain Exception: an InvalidDefinitionException shows its own message, a
     * CancelException shows nothing, and other errors show a generic error dialog.
     */
    private void importWsdlDefinition() throws Exception {
        WsdlProject project = null;

        try {
            project = (WsdlProject) ProjectFactoryRegistry.getProjectFactory(wsdlType).createNew((String) null, workspace);

            if (project != null) {
                String url = urlField.getText().trim();

                if (url.length() > 0) {
                    // A path that exists on disk, such as C:\defs\svc.wsdl, becomes
                    // file:/C:/defs/svc.wsdl; any other text, such as an http address, is passed
                    // on unchanged.
                    if (new File(url).exists()) {
                        url = new File(url).toURI().toURL().toString();
                    }

                    importWsdl(project, url);
                }
            }
        } catch (InvalidDefinitionException e) {
            e.show();
            if (project != null) {
                workspace.removeProject(project);
            }
            throw new Exception(e);
        } catch (CancelException e) {
            if (project != null) {
                workspace.removeProject(project);
            }
            throw new Exception(e);
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
            if (project != null) {
                workspace.removeProject(project);
            }
            throw new Exception(e);
        }
    }

    private void importWsdl(WsdlProject project, String url) throws SoapUIException {
        // Keeps the interfaces that the factory imported into the project so that later steps can
        // read them through getInterfaces.
        interfaces = WsdlInterfaceFactory.importWsdl(project, url, true);
    }

    /**
     * Follows the same flow as the WSDL import but reports failure by returning false instead of
     * throwing. An import error removes the project, shows a dialog only for ReadyApiXmlException
     * and clears restService. False is also returned when the factory gives no project.
     */
    private boolean importWadlDefinition() {
        WsdlProject project = null;

        try {
            project = (WsdlProject) ProjectFactoryRegistry.getProjectFactory(wsdlType).createNew((String) null, workspace);

            if (project != null) {
                String url = urlField.getText().trim();

                if (new File(url).exists()) {
                    url = new File(url).toURI().toURL().toString();
                }

                // Catching Throwable means that errors as well as exceptions from the importer
                // still remove the project from the workspace.
                try {
                    restService = importWadl(project, url);
                } catch (Throwable e) {
                    workspace.removeProject(project);
                    if (e instanceof ReadyApiXmlException) {
                        // Other failures either got their dialog inside importWadl or, for
                        // CancelException, show nothing.
                        UISupport.showErrorMessage((Exception) e);
                    }
                    restService = null;
                    return false;
                }
            }
            return project != null ? true : false;
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
            if (project != null) {
                workspace.removeProject(project);
            }
            return false;
        }
    }

    /**
     * Adds a REST interface, named by ModelItemNamer from Service and the project's existing
     * interfaces, and fills it from the WADL. If the importer fails, the interface is taken out of
     * the project before the exception moves on; only general exceptions get a dialog here,
     * because the caller shows XML errors itself.
     */
    private RestService importWadl(WsdlProject project, String url) throws ReadyApiXmlException, CancelException {
        RestService restService = (RestService) project.addNewInterface(
                ModelItemNamer.createName("Service", project.getInterfaceList()), "rest");
        try {
            WadlImporter importer = new WadlImporter(restService);
            importer.initFromWadl(url);
        } catch (ReadyApiXmlException | CancelException e) {
            project.removeInterface(restService);
            throw e;
        } catch (Exception e) {
            project.removeInterface(restService);
            UISupport.showErrorMessage(e);
            throw e;
        }

        // Reached only after initFromWadl returned without an exception, so only successful
        // imports are tracked.
        Analytics.trackAction(ReadyApiActions.IMPORT_WADL);
        return restService;
    }

    public Definition getDefinitionType() {
        return definitionType;
    }

    public WsdlInterface[] getInterfaces() {
        return interfaces;
    }

    public RestService getRestService() {
        return restService;
    }

    /**
     * Shows an open-file dialog and copies the absolute path of the chosen file into the URL
     * field, enabling Next; when the dialog returns no file, nothing changes.
     */
    public class SelectFileAction extends AbstractAction {
        private String selectedDirectory = "";

        public SelectFileAction() {
            super("Browse...");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            File file = UISupport.getFileDialogs().openFile(this, "Select Definition", null, "", null);
            if (file != null) {
                selectedDirectory = file.getAbsolutePath();
                urlField.setText(selectedDirectory);
                getParentDialog().setNextButtonEnabled(true);
            }
        }

        public String getSelectedDirectory() {
            return selectedDirectory;
        }
    }

}
