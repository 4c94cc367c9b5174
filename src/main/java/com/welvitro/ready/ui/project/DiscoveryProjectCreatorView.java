/*
 * Offers the user a choice among discovery methods supplied by registered factories, and runs the
 * chosen one when asked to create a project. The constructor collects one method per factory, and
 * getPanel builds a radio button for each, with the first one selected. Item listeners keep
 * selectedMethod in step with the selected button. createProject either runs a synchronous
 * discovery and builds a new project from the returned requests, or queues an asynchronous
 * discovery on the UI thread and leaves the rest to the method. storeState and loadState keep the
 * chosen label in SoapUI settings, and loadState needs getPanel to have built the button group
 * first.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.DiscoveryMethod;
import com.eviware.soapui.impl.actions.DiscoveryMethodFactory;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

/**
 * Discovery project creator view
 *
 */


public class DiscoveryProjectCreatorView extends ProjectCreatorView {


    private static final String CHOICE_SETTING = DiscoveryProjectCreatorView.class.getSimpleName() + "@discoveryType";
    private static final MessageSupport messageSupport = MessageSupport.getMessages(DiscoveryProjectCreatorView.class);

    /**
     * Created by createRadioPanel; setDiscoveryChoice walks its buttons, so it must exist before
     * loadState runs.
     */
    private ButtonGroup discoveryRadioGroup;
    private WorkspaceImpl workspace;
    /**
     * Filled once in the constructor, in the order the factory registry returns the factories;
     * that order sets the button order and which method starts selected.
     */
    private List<DiscoveryMethod> discoveryMethods;
    /**
     * Set to the first method when the radio panel is built, then changed by the item listeners;
     * createProject and storeState read it.
     */
    private DiscoveryMethod selectedMethod;

    public DiscoveryProjectCreatorView(WorkspaceImpl workspace) {
        this.workspace = workspace;
        discoveryMethods = getAllDiscoveryMethods();
        // The armed flag from ProjectCreatorView is set true at construction and is not changed
        // again in this class.
        armed = true;
    }

    private List<DiscoveryMethod> getAllDiscoveryMethods() {
        // Each registered DiscoveryMethodFactory yields a fresh DiscoveryMethod; with no factories
        // the list is empty and no radio buttons are built.
        List<DiscoveryMethodFactory> methodFactories = SoapUI.getSoapUICore().getFactoryRegistry().getFactories(DiscoveryMethodFactory.class);
        List<DiscoveryMethod> discoveryMethods = new ArrayList<DiscoveryMethod>(methodFactories.size());

        for (DiscoveryMethodFactory methodFactory : methodFactories) {
            discoveryMethods.add(methodFactory.createNewDiscoveryMethod());
        }

        return discoveryMethods;
    }

    @Override
    public JPanel getPanel() {
        // Four rows, in order: title, sub-label, the growing radio panel, and the help link,
        // separated by 8-pixel gaps.
        final JPanel panel = new JPanel(new MigLayout("wrap", "8[grow, fill]8", "8[]8[]8[grow,fill]8[]8"));
        JLabel mainLabel = new JLabel(messageSupport.get("NewProjectDialog.Item.Discovery.MainLabel"));
        mainLabel.setFont(GlobalStyles.titleFont());

        JLabel subLabel = new JLabel(messageSupport.get("NewProjectDialog.Item.Discovery.SubLabel"));


        panel.add(mainLabel);
        panel.add(subLabel);
        panel.add(createRadioPanel());
        panel.add(createHelpPanel("/features/discovery/rest/intro/introduction", messageSupport.get("NewProjectDialog.Item.Discovery.Help")));

        return panel;
    }

    private JPanel createRadioPanel() {
        // The row spec repeats "[]0[]8" once per method, a button row followed with no gap by its
        // description row; two methods give "8[]0[]8[]0[]8".
        JPanel optionsPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "8" + StringUtils.repeat("[]0[]8", discoveryMethods.size())));

        discoveryRadioGroup = new ButtonGroup();

        boolean firstButton = true;

        for (final DiscoveryMethod method : discoveryMethods) {
            JRadioButton radioButton = new JRadioButton(method.getLabel());
            // The first method in the list starts selected, so selectedMethod is set whenever at
            // least one method exists.
            if (firstButton) {
                radioButton.setSelected(true);
                selectedMethod = method;
                firstButton = false;
            }


            // Each listener captures its own method; the DESELECTED event from the previously
            // chosen button is ignored, so only the newly selected button updates the field.
            radioButton.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent itemEvent) {
                    if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                        selectedMethod = method;
                    }
                }
            });

            discoveryRadioGroup.add(radioButton);

            optionsPanel.add(radioButton);

            JLabel descriptionLabel = new JLabel(method.getDescription());
            // Indents the description 20 pixels so it sits beneath its radio button.
            descriptionLabel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
            descriptionLabel.setForeground(GlobalStyles.subtleInformationColor());
            optionsPanel.add(descriptionLabel);
        }

        return optionsPanel;
    }

    private JPanel createHelpPanel(String href, String text) {
        JPanel panel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]0"));
        panel.add(UISupport.createLabelLink(href, text));
        return panel;
    }

    @Override
    public String getLabel() {
        return messageSupport.get("NewProjectDialog.Menu.DiscoveryItemName");
    }


    @Override
    public boolean createProject() {

        // A synchronous method returns its requests here, and an empty result creates no project;
        // an asynchronous one is queued on the Swing event thread and does its own work. Both
        // paths return true.
        if (selectedMethod.isSynchronous()) {
            List<DiscoveredRequest> result = selectedMethod.discoverResourcesSynchronously(workspace);
            if (!result.isEmpty()) {
                try {
                    createProjectFromRequests(workspace, result);
                } catch (SoapUIException e) {
                    // The failure is logged and shown to the user, but the method still goes on to
                    // return true.
                    SoapUI.logError(e, messageSupport.get("NewProjectDialog.Item.Description.ImportAction.ErrorMessage"));
                    UISupport.showErrorMessage(messageSupport.get("NewProjectDialog.Item.Description.ImportAction.ErrorMessage"));
                }
            }
        } else {
            UISupport.invokeLater(new Runnable() {
                @Override
                public void run() {
                    selectedMethod.discoverResources(workspace);
                }
            });

        }
        return true;
    }

    @Override
    public void storeState() {
        try {
            // Any exception while saving, including one from a null selectedMethod, is swallowed,
            // so storeState never throws.
            SoapUI.getSettings().setString(CHOICE_SETTING, selectedMethod.getLabel());
        } catch (Exception ignore) {
        }
    }

    @Override
    public void loadState() {
        // Null when nothing has been stored, in which case setDiscoveryChoice leaves the default
        // selection untouched.
        String type = SoapUI.getSettings().getString(CHOICE_SETTING, null);
        setDiscoveryChoice(type);
    }


    private void createProjectFromRequests(WorkspaceImpl workspace, List<DiscoveredRequest> discoveredRequests) throws SoapUIException {

        // The name is derived from "Discovery" by ModelItemNamer, taking the workspace's existing
        // projects into account.
        String projectName = ModelItemNamer.createName("Discovery", workspace.getProjectList());
        WsdlProject project = workspace.createProject(projectName);
        ModelBuilder modelBuilder = new ModelBuilder();
        // Requests are added while recording is on; recording is switched off before
        // generateServices turns them into services of the new project.
        modelBuilder.setRecording(true);
        for (DiscoveredRequest discoveredRequest : discoveredRequests) {
            modelBuilder.addRequest(discoveredRequest);
        }
        modelBuilder.setRecording(false);
        modelBuilder.generateServices(project);

        UISupport.selectAndShow(project);

    }

    @SuppressWarnings("rawtypes")
    private void setDiscoveryChoice(String discoveryChoiceText) {
        // The stored label is compared case-insensitively with each button's text. The first match
        // is selected, which fires its item listener and updates selectedMethod; a label with no
        // match keeps the current choice.
        if (!com.eviware.soapui.support.StringUtils.isNullOrEmpty(discoveryChoiceText)) {
            for (Enumeration e = discoveryRadioGroup.getElements(); e.hasMoreElements(); ) {
                JRadioButton radioButton = (JRadioButton) e.nextElement();
                if (discoveryChoiceText.equalsIgnoreCase(radioButton.getText())) {
                    radioButton.setSelected(true);
                    break;
                }
            }
        }
    }
}
