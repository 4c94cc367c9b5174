/*
 * Wizard step that imports a WSDL or WADL definition from a path or URL typed into a field or
 * picked in a file dialog. proceed fetches the global workspace and calls importDefinition. On
 * success it stores the detected type, the imported WSDL interfaces and the REST service in the
 * wizard context under "DefinitionType", "Interfaces" and "RestService". importDefinition chooses
 * the importer from the ending of the path. Each importer creates a new project in the workspace
 * and removes it again if the import fails. Errors end as an exception that proceed turns into
 * false, keeping the wizard on this step.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.SoapUI;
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
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.CancelException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.components.ReadyApiButton;
import com.eviware.soapui.ui.readydialog.support.DialogSupport;
import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;
import com.welvitro.ready.ui.WizardStepPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class UploadFilePanel extends WizardStepPanel {

    /**
     * The kind of definition that was imported; proceed places it in the wizard context.
     */
    public enum Definition {
        WSDL,
        WADL;
    }

    private final static MessageSupport messages = MessageSupport.getMessages(UploadFilePanel.class);
    private static final String wsdlExtension = "wsdl";
    private static final String wadlExtension = "wadl";

    private JTextField definitionPathField;

    /**
     * Set at the start of each proceed; the importers need it to create and remove projects.
     */
    private WorkspaceImpl workspace;
    /**
     * Filled only by a WSDL import. A WADL import assigns restService instead, so each import
     * writes just one of the two.
     */
    private WsdlInterface[] interfaces;
    private RestService restService;
    private Definition definitionType;
    private String definitionPath;

    public UploadFilePanel() {
        super();
        setLayout(new MigLayout("", "", ""));
        doBuild();
    }

    public JPanel getPanel() {
        return this;
    }

    @Override
    public String getStepName() {
        return messages.get("UploadFilePanel.StepName");
    }

    /**
     * Every failure, including an empty path or an unsupported ending, makes this return false.
     * Messages are shown by the import code, not here, and the context is only updated after a
     * successful import.
     */
    @Override
    public boolean proceed() {
        try {
            workspace = (WorkspaceImpl) SoapUI.getWorkspace();
            importDefinition();

            getContext().put("DefinitionType", definitionType);
            getContext().put("Interfaces", interfaces);
            getContext().put("RestService", restService);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    protected Component build() {
        JPanel mainPanel = new JPanel(new MigLayout("", "10[grow,fill]10[]10[]10", ""));

        JLabel descriptionLabel = DialogSupport.createDescriptionLabel(messages.get("UploadFilePanel.Description"));

        final ReadyApiButton browseButton = new ReadyApiButton(messages.get("UploadFilePanel.BrowseButton"));
        definitionPathField = new JTextField("");
        definitionPathField.setColumns(60);
        // Checked on each typed key: proceeding is enabled when the field text is non-empty and
        // disabled otherwise.
        definitionPathField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent keyEvent) {
                if (StringUtils.isNullOrEmpty(definitionPathField.getText()))
                    setReadyToProceed(false);
                else
                    setReadyToProceed(true);
            }
        });
        browseButton.setBackground(ReadyApiStyles.Colors.DISABLED_BUTTON);
        browseButton.setForeground(ReadyApiStyles.Colors.GREEN);

        mainPanel.add(descriptionLabel, "wrap");
        mainPanel.add(definitionPathField, "");

        browseButton.setAction(new SelectFileAction());
        mainPanel.add(browseButton, "wrap");

        return mainPanel;
    }

    /**
     * Browse action. A chosen file's absolute path replaces the field text and enables proceeding;
     * cancelling the dialog returns null and leaves both unchanged.
     */
    public class SelectFileAction extends AbstractAction {
        private String selectedPath = "";

        public SelectFileAction() {
            super(messages.get("UploadFilePanel.BrowseButton"));
        }

        public void actionPerformed(ActionEvent e) {
            File file = UISupport.getFileDialogs().openFile(this, messages.get("UploadFilePanel.SelectFileBox.Title"), null, "", null);
            if (file != null) {
                selectedPath = file.getAbsolutePath();
                definitionPathField.setText(selectedPath);
                setReadyToProceed(true);
            }
        }
    }

    private void importDefinition() throws Exception {
        String path = definitionPathField.getText();
        if (StringUtils.isNullOrEmpty(path)) {
            UISupport.showErrorMessage(messages.get("UploadFilePanel.EmptyDefinitionError"));
            throw new Exception(messages.get("UploadFilePanel.EmptyDefinitionError"));
        }
        // Trimmed so surrounding spaces neither hide the extension nor reach the importers.
        definitionPath = path.trim();

        // The ending is matched case-insensitively: "C:/api/Orders.WSDL" lowercases to end with
        // "wsdl" and takes the WSDL branch. definitionType is assigned only after the import
        // returns, so a failed import leaves it unchanged.
        if (definitionPath.toLowerCase().endsWith(wsdlExtension)) {
            importWsdl();
            definitionType = Definition.WSDL;
        } else if (definitionPath.toLowerCase().endsWith(wadlExtension)) {
            if (!importWadl()) {
                throw new Exception("WADL import failed");
            }
            definitionType = Definition.WADL;
        } else {
            // Any other ending is reported and rejected before a project is created.
            UISupport.showErrorMessage(messages.get("UploadFilePanel.UnsupportedFormatError"));
            throw new Exception(messages.get("UploadFilePanel.UnsupportedFormatError"));
        }

    }

    /**
     * Creates a blank project through the "wsdl" project factory, then imports interfaces from the
     * path. An existing local file is turned into a file URL, while any other text, such as a web
     * address, is passed unchanged. Every failure removes the new project from the workspace and
     * is rethrown wrapped. Invalid definitions show their own message, cancellation shows none,
     * and other errors show a generic error message.
     */
    private void importWsdl() throws Exception {

        WsdlProject newProject = null;
        try {
            newProject = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").
                    createNew((String) null, (Workspace) workspace);

            if (newProject != null) {
                String name = definitionPathField.getText().trim();
                if (name.length() > 0) {
                    if (new File(name).exists()) {
                        name = new File(name).toURI().toURL().toString();
                    }
                    importWsdlInterfaces(newProject, name);
                }
            }
        } catch (InvalidDefinitionException e) {
            e.show();
            if (newProject != null) {
                workspace.removeProject(newProject);
            }
            throw new Exception(e);
        } catch (CancelException e) {
            if (newProject != null) {
                workspace.removeProject(newProject);
            }
            throw new Exception(e);
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
            if (newProject != null) {
                workspace.removeProject(newProject);
            }
            throw new Exception(e);
        }
    }

    /**
     * Stores the result in interfaces, which proceed later puts into the context.
     */
    private void importWsdlInterfaces(WsdlProject newProject, String name) throws SoapUIException {
        interfaces = WsdlInterfaceFactory.importWsdl(newProject, name, true);
    }

    /**
     * Returns true only when a project was created and the REST service import finished. Any
     * failure removes the new project and returns false, which importDefinition turns into an
     * exception.
     */
    private boolean importWadl() {

        WsdlProject newProject = null;
        try {
            newProject = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").
                    createNew((String) null, (Workspace) workspace);

            if (newProject != null) {
                String name = definitionPathField.getText().trim();
                if (new File(name).exists()) {
                    name = new File(name).toURI().toURL().toString();
                }
                try {
                    restService = importWadlService(newProject, name);
                } catch (Throwable e) {
                    workspace.removeProject(newProject);
                    if (e instanceof ReadyApiXmlException) {
                        UISupport.showErrorMessage((Exception) e);
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
            if (newProject != null) {
                workspace.removeProject(newProject);
            }
            return false;
        }

        if (newProject != null) {
            return true;
        }
        return false;
    }

    /**
     * Adds a "rest" interface named by ModelItemNamer from "Service" and the project's current
     * interface list, then loads the WADL into it. On any failure the new interface is removed
     * before the exception is rethrown. The import is recorded in analytics only after success.
     */
    private RestService importWadlService(WsdlProject newProject, String name) throws ReadyApiXmlException, CancelException {
        RestService newRestService = (RestService) newProject.addNewInterface(ModelItemNamer.createName("Service",
                newProject.getInterfaceList()), "rest");
        try {
            new WadlImporter(newRestService).initFromWadl(name);
        } catch (ReadyApiXmlException | CancelException e) {
            newProject.removeInterface(newRestService);
            throw e;
        } catch (Exception e) {
            newProject.removeInterface(newRestService);
            UISupport.showErrorMessage(e);
            throw e;
        }
        Analytics.trackAction(ReadyApiActions.IMPORT_WADL);
        return newRestService;
    }

    /**
     * Null until a WSDL import succeeds.
     */
    public WsdlInterface[] getInterfaces() {
        return interfaces;
    }

    /**
     * Null until a WADL import succeeds.
     */
    public RestService getRestService() {
        return restService;
    }
}
