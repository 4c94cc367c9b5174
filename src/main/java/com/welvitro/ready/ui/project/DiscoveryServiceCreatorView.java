/*
 * Lets the user pick proxy or internal-browser REST discovery for an existing project and starts
 * it. createRadioButton builds each option, assigning selectedMethod for the preselected one and
 * attaching a listener that follows later selections. createService passes the project and chosen
 * method to DiscoverRestResourcesProAction, casting the project to WsdlProjectPro, so the project
 * must be of that type. selectedMethod is only set once getPanel has run.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.actions.DiscoverRestResourcesProAction;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class DiscoveryServiceCreatorView extends ServiceCreatorView {

    private static final MessageSupport messages = MessageSupport.getMessages(DiscoveryServiceCreatorView.class);

    /**
     * Groups the two options so that selecting one deselects the other.
     */
    private ButtonGroup discoveryRadioGroup;
    private WsdlProject project;
    /**
     * PROXY once getPanel has run, because that option is created selected; later changed by the
     * button listeners.
     */
    private RestDiscoveryMethod selectedMethod;

    public DiscoveryServiceCreatorView(WsdlProject project) {
        this.project = project;
        armed = true;
    }

    @Override
    public JPanel getPanel() {
        final JPanel panel = new JPanel(new MigLayout("wrap", "8[grow, fill]8", "8[]8[]8[grow,fill]8[]8"));
        JLabel mainLabel = new JLabel(messages.get("NewProjectDialog.Item.Discovery.MainLabel"));
        mainLabel.setFont(GlobalStyles.titleFont());

        JLabel subLabel = new JLabel(messages.get("NewProjectDialog.Item.Discovery.SubLabel"));

        panel.add(mainLabel);
        panel.add(subLabel);
        panel.add(createRadioPanel());
        panel.add(createHelpPanel("/features/discovery/rest/intro/introduction", messages.get("NewProjectDialog.Item.Discovery.Help")));

        return panel;
    }


    private JPanel createRadioPanel() {
        // Fixed rows for exactly two options: each button row is followed with no gap by its
        // description row, with 8-pixel gaps around each pair.
        JPanel optionsPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "8[]0[]8[]0[]8"));

        discoveryRadioGroup = new ButtonGroup();

        JRadioButton proxyOption = createRadioButton(messages.get("AddServiceDialog.Item.Discovery.Proxy.Label"), true, RestDiscoveryMethod.PROXY);
        discoveryRadioGroup.add(proxyOption);
        optionsPanel.add(proxyOption);
        optionsPanel.add(createDescriptionLabel(messages.get("AddServiceDialog.Item.Discovery.Proxy.Description")));

        JRadioButton internalBrowserOption = createRadioButton(messages.get("AddServiceDialog.Item.Discovery.InternalBrowser.Label"), false, RestDiscoveryMethod.INTERNAL_BROWSER);
        discoveryRadioGroup.add(internalBrowserOption);
        optionsPanel.add(internalBrowserOption);
        optionsPanel.add(createDescriptionLabel(messages.get("AddServiceDialog.Item.Discovery.InternalBrowser.Description")));

        return optionsPanel;
    }

    private JRadioButton createRadioButton(String messageLabel, boolean selected, final RestDiscoveryMethod method) {
        final JRadioButton optionButton = new JRadioButton(messageLabel);
        // setSelected runs before the listener is attached, so the initial selection fires no
        // event to it; the explicit assignment below covers that case.
        optionButton.setSelected(selected);
        optionButton.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    selectedMethod = method;
                }
            }
        });

        if (selected) {
            selectedMethod = method;
        }

        return optionButton;
    }

    private JLabel createDescriptionLabel(String message) {
        JLabel descriptionLabel = new JLabel(message);
        // Indents the description 20 pixels so it sits beneath its radio button.
        descriptionLabel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        descriptionLabel.setForeground(GlobalStyles.subtleInformationColor());
        return descriptionLabel;
    }

    private JPanel createHelpPanel(String href, String text) {
        JPanel panel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]0"));
        panel.add(UISupport.createLabelLink(href, text));
        return panel;
    }

    @Override
    public boolean createService() {
        DiscoverRestResourcesProAction discoveryAction = new DiscoverRestResourcesProAction();
        // The cast needs the project to be a WsdlProjectPro at runtime; the discovery outcome is
        // not inspected and true is always returned.
        discoveryAction.perform((WsdlProjectPro) project, selectedMethod);
        return true;
    }

    @Override
    public String getLabel() {
        return messages.get("NewProjectDialog.Menu.DiscoveryItemName");
    }

}
